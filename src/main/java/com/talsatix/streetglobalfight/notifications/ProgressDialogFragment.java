/*
 * Shows a progress dialog whose title and message newInstance stores in the fragment's arguments.
 * onCreateDialog reads them back from there, so the same text is available again when the
 * framework recreates the fragment.
 */
package com.talsatix.streetglobalfight.notifications;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.talsatix.streetglobalfight.BaseDialogFragment;

public class ProgressDialogFragment extends BaseDialogFragment {
    public static final String TAG="nested Fragment";

    private static final String TITLE = "title";
    private static final String MESSAGE = "message";

    /**
     * Use this rather than the constructor: getTitle and getMessage read the arguments bundle,
     * which is null for an instance made without it, and would then throw NullPointerException.
     */
    public static ProgressDialogFragment newInstance(String title, String message) {
        ProgressDialogFragment pf = new ProgressDialogFragment();       
        Bundle bundle = new Bundle();
        bundle.putString(TITLE, title);
        bundle.putString(MESSAGE, message);
        pf.setArguments(bundle);       
        return pf;
    }

    private String getTitle(){
        return getArguments().getString(TITLE);
    }
    private String getMessage(){
        return getArguments().getString(MESSAGE);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining the instance keeps this fragment object across configuration changes such as
        // rotation instead of destroying and rebuilding it.
        setRetainInstance(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        Log.i(TAG, "on onCreateView");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {        
        String title =  getTitle();
        String message =  getMessage();
        // ProgressDialog.show creates the dialog and shows it at once with the stored title and
        // message.
        return ProgressDialog.show( getActivity(), title, message);
    }

    public interface callback {
        void onDestroyNestedFragment();
    }
}
