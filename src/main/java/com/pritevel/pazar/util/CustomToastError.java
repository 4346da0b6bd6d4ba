package com.pritevel.pazar.util;

import android.content.Context;
import android.widget.Toast;

/**
 * Shows an error message from the backend or a form check as a long toast.
 */
public class CustomToastError {

    private final Toast toast;

    public CustomToastError(Context context, String message) {
        toast = Toast.makeText(context, message, Toast.LENGTH_LONG);
    }

    public void show() {
        toast.show();
    }
}
