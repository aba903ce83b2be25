/*
 * Binds ChannelDialogFragment's views for ButterKnife. bind finds the required recyclerView and
 * assigns it to mRecyclerView, and routes icon_collapse clicks to target.onClick through a
 * DebouncingOnClickListener.
 */
package com.fenriza.fb.fragment;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import butterknife.ButterKnife;
import butterknife.internal.DebouncingOnClickListener;

import com.fenriza.fb.R;

public class ChannelDialogFragment$$ViewBinder<T extends ChannelDialogFragment> implements ButterKnife.ViewBinder<T> {
    @Override public void bind(final ButterKnife.Finder finder, final T target, Object source) {
        View view;
        view = finder.findRequiredView(source, R.id.recyclerView, "field 'mRecyclerView'");
        target.mRecyclerView = finder.castView(view, R.id.recyclerView, "field 'mRecyclerView'");
        view = finder.findRequiredView(source, R.id.icon_collapse, "method 'onClick'");
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override public void doClick(View p0) {
                target.onClick(p0);
            }
        });
    }

    @Override public void unbind(T target) {
        // Only the field is cleared; the click listener stays on its view.
        target.mRecyclerView = null;
    }
}
