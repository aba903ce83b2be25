/*
 * Score fragment base whose constructor builds the root view through the subclass initView.
 */
package com.fenriza.fb.base.fragment;

import android.content.Context;
import android.view.View;

import com.fenriza.fb.base.BaseControllerFragment;

public abstract class BifenFragment extends BaseControllerFragment {

    public BifenFragment(Context context) {
        super(context);
        // Runs inside the superclass constructor chain, before subclass field initializers.
        mRootView = initView();


    }


    @Override
    protected abstract View initView() ;


    public void startChange(){

    }
    public void stopChange(){

    }





}
