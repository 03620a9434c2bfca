// Stand-in for androidx.viewbinding's ViewBinding, which no registry here serves: the interface the
// generated binding classes implement.
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
  @NonNull
  View getRoot();
}
