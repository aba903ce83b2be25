/*
 * Shows a full-screen dialog with a four-column grid: a "我的频道" header, then the channels passed to
 * newInstance. Drags are run by an ItemTouchHelper built on ItemDragHelperCallBack. The adapter
 * calls onStarDrag to begin a drag, and its move callbacks reorder mDatas and notify the adapter.
 * Each move is also reported to the OnChannelListener, with positions shifted to leave out the
 * header rows. The dismiss listener is called after the dialog closes.
 */
package com.fenriza.fb.fragment;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.Bind;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.chad.library.adapter.base.BaseViewHolder;
import com.fenriza.fb.R;
import com.fenriza.fb.adapter.Channel;
import com.fenriza.fb.adapter.ChannelAdapter;
import com.fenriza.fb.inter.ItemDragHelperCallBack;
import com.fenriza.fb.inter.OnChannelDragListener;
import com.fenriza.fb.inter.OnChannelListener;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ChannelDialogFragment extends DialogFragment implements OnChannelDragListener {

  /**
   * Assigned by ButterKnife.bind in onViewCreated; null before then.
   */
  @Bind(R.id.recyclerView) RecyclerView mRecyclerView;

  private ChannelAdapter mAdapter;

  /**
   * Adapter data: index 0 is the header, followed by the selected channels. The positions in the
   * move callbacks index this list.
   */
  private List<Channel> mDatas;
  private ItemTouchHelper mHelper;
  private DialogInterface.OnDismissListener mOnDismissListener;
  private OnChannelListener mOnChannelListener;

  public void setOnChannelListener(OnChannelListener onChannelListener) {
    mOnChannelListener = onChannelListener;
  }

  public ChannelDialogFragment() {
    mDatas = new ArrayList<>();
  }

  @Override public void onCreate(@Nullable Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Black_NoTitleBar);
  }

  @Nullable @Override
  public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
    Dialog dialog = getDialog();
    if(dialog != null) {
      // getDialog is null when the fragment is not shown as a dialog, and then no animation is
      // set.
      dialog.getWindow().setWindowAnimations(R.style.dialogSlideAnim);
    }
    return inflater.inflate(R.layout.fragment_channel, null);
  }

  @Override public void onViewCreated(View view, Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    ButterKnife.bind(this, view);
    processLogic();
  }

  /**
   * 提供给外部的接口来new instance实例
   */
  public static ChannelDialogFragment newInstance(List<Channel> originData) {
    ChannelDialogFragment fragment = new ChannelDialogFragment();
    Bundle bundle = new Bundle();
    // The cast requires a Serializable list implementation, such as ArrayList.
    bundle.putSerializable("dataSelected", (Serializable) originData);
    fragment.setArguments(bundle);
    return fragment;
  }

  /**
   * 设置ItemType
   */
  private void setDataType(List<Channel> datas, int state) {
    for (int i = 0; i < datas.size(); i++) {
      datas.get(i).setItemType(state);
    }
  }
  private void processLogic() {
    // 1: 标题项
    mDatas.add(new Channel(Channel.TYPE_MY, "我的频道", ""));

    // Needs the arguments bundle that newInstance sets.
    List<Channel> myChannels = (List<Channel>) getArguments().getSerializable("dataSelected");
    // 3: 我的频道条目
    setDataType(myChannels, Channel.TYPE_MY_CHANNEL);
    mDatas.addAll(myChannels);

    mAdapter = new ChannelAdapter(mDatas);
    final GridLayoutManager manager = new GridLayoutManager(getActivity(), 4);
    mRecyclerView.setLayoutManager(manager);
    mRecyclerView.setAdapter(mAdapter);
    manager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
      @Override public int getSpanSize(int position) {
        int type = mAdapter.getItemViewType(position);
        // 频道条目占一格，其余占满一行
        return (type == Channel.TYPE_MY_CHANNEL || type == 4) ? 1 : 4;
      }
    });
    ItemTouchHelper.Callback callback = new ItemDragHelperCallBack(this);
    mHelper = new ItemTouchHelper(callback);
    mAdapter.setOnChannelDragListener(this);
    mHelper.attachToRecyclerView(mRecyclerView);
  }

  @OnClick(R.id.icon_collapse) public void onClick(View view) {
    dismiss();
  }

  public void setOnDismissListener(DialogInterface.OnDismissListener onDismissListener) {
    mOnDismissListener = onDismissListener;
  }

  @Override public void onDismiss(DialogInterface dialog) {
    super.onDismiss(dialog);
    if(mOnDismissListener != null) {
      mOnDismissListener.onDismiss(dialog);
    }
  }

  @Override public void onStarDrag(BaseViewHolder viewHolder) {
    mHelper.startDrag(viewHolder);
  }

  @Override public void onItemMove(int starPos, int endPos) {
    if(mOnChannelListener != null) {
      // The header row is subtracted, so adapter positions 2→4 are reported as 1→3. The listener
      // is called before the local move.
      mOnChannelListener.onItemMove(starPos - 1, endPos - 1);
    }
    onMove(starPos, endPos);
  }

  private void onMove(int starPos, int endPos) {
    // Removes the item, then inserts it at endPos; for example, [H,A,B,C] with 1→3 becomes
    // [H,B,C,A].
    Channel starChannel = mDatas.get(starPos);
    mDatas.remove(starPos);
    mDatas.add(endPos, starChannel);
    mAdapter.notifyItemMoved(starPos, endPos);
  }
  @Override public void onMoveToMyChannel(int starPos, int endPos) {
    onMove(starPos, endPos);
    if(mOnChannelListener != null) {
      // Offsets are taken after the local move. With getMyChannelSize 4, starPos 7 and endPos 3,
      // the listener gets 7-1-4=2 and 2.
      mOnChannelListener.onMoveToMyChannel(starPos - 1 - mAdapter.getMyChannelSize(), endPos - 1);
    }
  }

  @Override public void onMoveToOtherChannel(int starPos, int endPos) {
    onMove(starPos, endPos);
    if(mOnChannelListener != null) {
      // With getMyChannelSize 5, starPos 2 and endPos 8, the listener gets 1 and 8-2-5=1.
      mOnChannelListener.onMoveToOtherChannel(starPos - 1, endPos - 2 - mAdapter.getMyChannelSize());
    }
  }
}
