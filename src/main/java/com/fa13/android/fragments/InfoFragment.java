/*
 * Shows a message, an image view and one action button, with both texts passed in the argument
 * Bundle by newInstance. Clicking the button calls each registered listener in list order.
 * addActionButtonListener keeps the list free of duplicates, so each listener runs once per click.
 */
package com.fa13.android.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.fa13.android.R;

import java.util.ArrayList;
import java.util.List;

public class InfoFragment extends Fragment {
    /**
     * Keys under which newInstance stores the two texts in the argument Bundle.
     */
    private static String PROP_MESSAGE = "MESSAGE";
    private static String PROP_ACTION_MESSAGE = "ACTION_MESSAGE";
    public interface IActionButtonListener {
        void onActionButtonClick();
    }
    /**
     * The add method does not reject null, so the list can hold a null entry; the click handler
     * skips it.
     */
    private List<IActionButtonListener> actionButtonListeners = new ArrayList<>();
    private TextView tvMessage;
    private ImageView ivImage;
    private Button bAction;

    /**
     * Storing the texts in arguments lets the framework restore them when it recreates the
     * fragment.
     */
    public static InfoFragment newInstance(String message, String actionMessage) {
        InfoFragment fragment = new InfoFragment();
        Bundle args = new Bundle();
        args.putString(PROP_MESSAGE, message);
        args.putString(PROP_ACTION_MESSAGE, actionMessage);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_info, container, false);
        tvMessage = view.findViewById(R.id.tv_info_message);
        ivImage = view.findViewById(R.id.iv_info_image);
        // Depends on newInstance having set the arguments.
        String message = getArguments().getString(PROP_MESSAGE);
        tvMessage.setText(message);

        bAction = view.findViewById(R.id.b_info_action);
        String actionMessage = getArguments().getString(PROP_ACTION_MESSAGE);
        bAction.setText(actionMessage);
        bAction.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Calls listeners in the order they were added.
                for(IActionButtonListener listener : actionButtonListeners) {
                    if (listener != null) {
                        listener.onActionButtonClick();
                    }
                }
            }
        });

        return view;
    }

    public void addActionButtonListener(IActionButtonListener listener) {
        // indexOf compares with equals, so an already registered listener is not added a second
        // time.
        if(!(actionButtonListeners.indexOf(listener) > -1)) {
            actionButtonListeners.add(listener);
        }
    }

    public void removeActionButtonListener(IActionButtonListener listener) {
        // Removes the first equal entry; removing an unregistered listener changes nothing.
        actionButtonListeners.remove(listener);
    }
}
