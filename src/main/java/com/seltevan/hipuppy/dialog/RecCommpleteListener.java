/*
 * Single-method callback that hands the implementer a File on completion.
 */
package com.seltevan.hipuppy.dialog;

import java.io.File;

public interface RecCommpleteListener {
    void onCommplete(final File path);
}
