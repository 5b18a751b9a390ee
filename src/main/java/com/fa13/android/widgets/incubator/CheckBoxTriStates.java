/*
 * Extends the AppCompat checkbox with a third, indeterminate state. Each check change advances the
 * state in the order unknown, unchecked, checked, unknown. The int state field, not the inherited
 * checked flag, decides which drawable updateBtn shows. setState lets callers jump straight to any
 * state.
 */
package com.fa13.android.widgets.incubator;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.CompoundButton;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.widget.AppCompatCheckBox;

import com.fa13.android.R;

public class CheckBoxTriStates extends AppCompatCheckBox {

    /**
     * Values outside the three constants display as indeterminate and are not advanced by a click.
     */
    private int state;
    private final static int UNCHECKED = 0;
    private final static int CHECKED = 1;
    private final static int UNKNOW = -1;

    public CheckBoxTriStates(@NonNull Context context) {
        super(context);
        init();
    }

    public CheckBoxTriStates(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public CheckBoxTriStates(@NonNull Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init(){
        // Runs after the superclass constructor has applied any XML checked attribute, so every
        // instance starts indeterminate.
        state = UNKNOW;
        updateBtn();

        setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Cycles on each change instead of reading isChecked, so a setChecked call that
                // flips the flag also advances the state.
                switch (state){
                    case UNCHECKED:
                        state = CHECKED;
                        break;
                    case CHECKED:
                        state = UNKNOW;
                        break;
                    case UNKNOW:
                        state = UNCHECKED;
                        break;
                }
                updateBtn();
            }
        });
    }

    private void updateBtn(){
        // The indeterminate icon is the default, covering UNKNOW and any out-of-range state.
        int btnDrawable = R.drawable.ic_indeterminate_check_box_black_24dp;
        switch (state){
            case UNCHECKED:
                btnDrawable = R.drawable.ic_check_box_outline_blank_black_24dp;
                break;
            case CHECKED:
                btnDrawable = R.drawable.ic_check_box_black_24dp;
                break;
        }
        setButtonDrawable(btnDrawable);
    }

    public int getState(){
        return state;
    }

    public void setState(int state) {
        this.state = state;
        updateBtn();
    }
}
