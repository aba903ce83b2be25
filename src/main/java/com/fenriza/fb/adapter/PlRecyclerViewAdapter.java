/*
 * Binds comment entries to recycled rows and lets the user like each comment once. The liked state
 * lives in BaseApplication.sel_pid: a pid in it shows the red liked look with the count raised by
 * one. A tap changes the button at once, sends the like request, and then adds the pid. A failed
 * request removes the pid again and rebinds every row.
 */
package com.fenriza.fb.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.squareup.picasso.Picasso;
import com.fenriza.fb.R;
import com.fenriza.fb.base.BaseApplication;
import com.fenriza.fb.bean.PlListData;
import com.fenriza.fb.config.ResponseInfoAPI;
import com.fenriza.fb.utils.ToastUtils;
import com.fenriza.fb.utils.UIUtils;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.List;

import okhttp3.ResponseBody;

import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

public class PlRecyclerViewAdapter extends RecyclerView.Adapter<PlRecyclerViewAdapter.ViewHolder> {

    private List<PlListData> list;
    Context mContext;

    public PlRecyclerViewAdapter(List<PlListData> list,Context mContext) {
        this.list = list;
        this.mContext = mContext;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int i) {
        // The parent is passed with attachToRoot false, so the row gets RecyclerView layout params
        // while the RecyclerView does the attaching itself.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.item_pl_normal, viewGroup, false);
        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {

        final PlListData pl = this.list.get(position);
        holder.uname.setText(pl.uname);
        // imgurl must be non-null; an empty one skips the avatar load.
        if(!pl.imgurl.isEmpty()){
            Picasso.with(mContext).load(pl.imgurl).error(R.mipmap.my_default_user_image).into(holder.user_img);
        }
        holder.contents.setText(pl.con);
        // For a string shaped yyyy-MM-dd HH:mm:ss, index 5 starts at MM and index 16 ends after
        // mm, leaving "MM-dd HH:mm". The string must be at least 16 characters or substring
        // throws.
        String time = pl.time.substring(5,16);
        holder.pl_time.setText(time);
        holder.pl_like.setText(""+pl.view);

        if(BaseApplication.sel_pid.contains(pl.pid)){
            holder.pl_like.setTextColor(UIUtils.getColor(R.color.color_d43d3d));
            holder.pl_like.setEnabled(false);
            // Shows the stored view plus one, which matches what the tap handler displays after a
            // like, so a liked row reads the same after rebinding.
            holder.pl_like.setText(""+(pl.view + 1));
            Drawable drawable = UIUtils.getResources().getDrawable(R.mipmap.ic_like_2);
            // setCompoundDrawables draws only within the drawable's bounds, so the bounds are set
            // to its minimum size first.
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.pl_like.setCompoundDrawables(null, null, drawable, null);
        }else{
            // A recycled holder may have shown a liked comment, so the layout's look is set back.
            holder.pl_like.setTextColor(UIUtils.getColor(R.color.color_9c9c9c));
            holder.pl_like.setEnabled(true);
            Drawable drawable = UIUtils.getResources().getDrawable(R.mipmap.ic_like_1);
            drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
            holder.pl_like.setCompoundDrawables(null, null, drawable, null);
        }

        holder.pl_like.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The listener sits on pl_like itself, and findViewById checks the view it is
                // called on first, so this returns the tapped button.
                Button btnLike = view.findViewById(R.id.pl_like);
                btnLike.setEnabled(false);
                // Parses the numeric text bound above and adds one, so "12" becomes "13".
                btnLike.setText(String.valueOf((Integer.parseInt(btnLike.getText().toString())+1)));
                btnLike.setTextColor(UIUtils.getColor(R.color.color_d43d3d));
                Drawable drawable = UIUtils.getResources().getDrawable(R.mipmap.ic_like_2);
                drawable.setBounds(0, 0, drawable.getMinimumWidth(), drawable.getMinimumHeight());
                btnLike.setCompoundDrawables(null, null, drawable, null);

                // The button changes before the request; if the like fails, likePost drops the pid
                // record and rebinds the rows, which shows the count and button as before.
                likePost(pl.pid);
                // enqueue returns before any callback runs, so the pid is already in sel_pid when
                // a failure removes it.
                BaseApplication.sel_pid.add(pl.pid);
            }
        });
    }

    public void likePost(String pid) {
        // A new Retrofit is built on every like; with no converter added, the raw ResponseBody is
        // returned.
        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl("https://api.example:8090/")
                .build();
        ResponseInfoAPI request = retrofit.create(ResponseInfoAPI.class);
        Call<ResponseBody> call = request.pl_like(pid);
        call.enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // string() reads and closes the body. body() is null for unsuccessful
                    // responses; that, and any reply but "su", counts as a failure.
                    if ("su".equals(new JSONObject(response.body().string()).optString("con"))) {
                        return;
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // Passing a null throwable reuses the rollback in onFailure, which never reads it.
                onFailure(call, null);
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                // Retrofit delivers these callbacks on the Android main thread, so the adapter can
                // be notified and a toast shown directly.
                BaseApplication.sel_pid.remove(pid);
                notifyDataSetChanged();
                ToastUtils.showToast(mContext, "点赞失败");
            }
        });
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class ViewHolder extends RecyclerView.ViewHolder {
        CircleImageView user_img;
        TextView uname;
        TextView pl_time;
        TextView contents;
        Button pl_like;
        ViewHolder(View v) {
            super(v);
            // itemView is the same view as v here.
            user_img = itemView.findViewById(R.id.user_img);
            uname = v.findViewById(R.id.uname);
            pl_time = v.findViewById(R.id.pl_time);
            contents = v.findViewById(R.id.contents);
            pl_like = v.findViewById(R.id.pl_like);
        }
    }
}
