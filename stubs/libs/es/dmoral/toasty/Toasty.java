// Stand-in for es.dmoral.toasty.Toasty (Toasty library, not served here): builds a short warning toast
// for the caller to show.
package es.dmoral.toasty;

import android.content.Context;
import android.widget.Toast;

public class Toasty {

    private Toasty() {
    }

    public static Toast warning(Context context, CharSequence message) {
        return Toast.makeText(context, message, Toast.LENGTH_SHORT);
    }
}
