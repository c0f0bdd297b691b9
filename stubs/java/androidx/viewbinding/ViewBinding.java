/*
 * Stands in for androidx.viewbinding.ViewBinding (androidx.databinding:viewbinding, not served),
 * which AndroidVeil's generated binding implements for its placeholder rows.
 */
package androidx.viewbinding;

import android.view.View;

public interface ViewBinding {
    View getRoot();
}
