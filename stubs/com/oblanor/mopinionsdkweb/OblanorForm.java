// Stand-in for the feedback SDK's native form screen (not in the tree, not served): a plain screen that
// only lets Oblanor's code run; it shows no form.
package com.oblanor.mopinionsdkweb;

import android.app.Activity;

public class OblanorForm extends Activity {
}
