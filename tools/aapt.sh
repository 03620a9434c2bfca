#!/bin/sh
# Compiles src/main/res with the AARs' resources into target/resources.ap_, writes R for the app and
# for each library package, puts each AAR's classes into target/classes, and tells Robolectric where
# the resources are.
set -e
T=target
rm -rf $T/aar-res
mkdir -p $T/aar-res $T/generated-sources/r $T/classes $T/test-classes/com/android/tools
S="" P=""
for a in $T/aar/*.aar; do
  n=$(basename "$a" .aar) d=$T/aar/$n
  rm -rf "$d" && mkdir -p "$d" && unzip -qo "$a" -d "$d" 'classes.jar' 'res/*' 'AndroidManifest.xml' 2>/dev/null || true
  if [ -f "$d/classes.jar" ]; then (cd $T/classes && unzip -qo "../aar/$n/classes.jar" -x 'META-INF/*' 2>/dev/null || true; unzip -qo "../aar/$n/classes.jar" 'META-INF/*.kotlin_module' 2>/dev/null || true); fi
  if [ -d "$d/res" ]; then
    cp -r "$d/res" "$T/aar-res/$n"
    # aapt (v1) reads neither <id name=...> nor a format on a redeclared android: attribute, and the
    # framework it links against has no android:lStar
    find "$T/aar-res/$n" -path '*/values*/*.xml' -exec sed -i -E \
      -e 's#<id name="([^"]*)"\s*/>#<item type="id" name="\1"/>#g' \
      -e 's#<attr format="[^"]*" name="(android:[^"]*)"\s*/>#<attr name="\1"/>#g' \
      -e '/<attr name="android:lStar"\/>/d' {} +
    S="$S -S $T/aar-res/$n"
  fi
  P="$P:$(sed -n 's/.*package="\([^"]*\)".*/\1/p' "$d/AndroidManifest.xml" | head -n 1)"
done
A=""; [ -d src/main/assets ] && A="-A src/main/assets"
aapt package -f -m --auto-add-overlay -M src/main/AndroidManifest.xml -S src/main/res $S \
  --extra-packages "${P#:}" -I /usr/share/android-framework-res/framework-res.apk \
  $A -J $T/generated-sources/r -F $T/resources.ap_
cat > $T/test-classes/com/android/tools/test_config.properties <<END
android_resource_apk=$PWD/$T/resources.ap_
android_merged_manifest=$PWD/src/main/AndroidManifest.xml
END
