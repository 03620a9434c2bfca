#!/bin/sh
# While parts of the first commit do not compile yet, the build compiles a copy of src/main/java
# without the files listed in tools/build-excludes.txt (one path below src/main/java a line).
set -e
T=target/generated-sources/main
rm -rf $T && mkdir -p $T
cp -r src/main/java/. $T/
if [ -f tools/build-excludes.txt ]; then
  grep -v '^#' tools/build-excludes.txt | while read -r f; do [ -n "$f" ] && rm -f "$T/$f"; done
fi
exit 0
