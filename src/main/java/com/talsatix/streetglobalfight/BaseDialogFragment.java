package com.talsatix.streetglobalfight;

import android.support.v4.app.DialogFragment;

/**
 * Base class of the dialog fragments in this project.
 */
public class BaseDialogFragment extends DialogFragment {

}
