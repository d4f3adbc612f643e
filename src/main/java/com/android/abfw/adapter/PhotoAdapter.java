/*
 * Shows a grid of remote photos from a list of relative names, each loaded by Glide from a fixed
 * base address. A flag set at construction decides whether every row shows a delete button. Taps
 * on the photo or the delete button are passed, with the row position, to the supplied listener.
 * The list is read live, so the caller edits it and notifies the adapter itself.
 */
package com.android.abfw.adapter;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.abfw.ui.R;
import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class PhotoAdapter extends RecyclerView.Adapter<PhotoAdapter.PhotoViewHolder> {
    private Context mContext;
    private ArrayList<String> albumFiles;
    private LayoutInflater inflater;
    private OnPhotoListener onPhotoListener;
    /**
     * True shows the delete button on every row; false hides it on every row.
     */
    private boolean flag;
    public PhotoAdapter(Context context, ArrayList<String> albumFiles, OnPhotoListener onPhotoListener, boolean flag) {
        this.albumFiles = albumFiles;
        this.mContext = context;
        this.flag = flag;
        this.onPhotoListener = onPhotoListener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_photo, parent, false);
        return new PhotoViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(final PhotoViewHolder holder, final int position) {
        // Each entry is a name relative to the base address, so the full address is the prefix
        // plus the entry. The thumbnail request draws a tenth-size copy first, while the full
        // image loads.
        Glide.with(mContext)
                .load("http://images.example/" + albumFiles.get(position))
                .centerCrop()
                .thumbnail(0.1f)//得到一个完整的图间大小的十分之一
                .into(holder.ivPhoto);
        if(flag) {
            holder.iv_delete.setVisibility(View.VISIBLE);
        } else {
            holder.iv_delete.setVisibility(View.GONE);
        }
       // The delete and photo listeners fire only if a listener was given; each passes the
       // position this row was bound at.
       if(holder.iv_delete != null) {
           holder.iv_delete.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if(onPhotoListener != null) {
                       onPhotoListener.onPhotoDelete(view, position);
                   }
               }
           });
       }

       if(holder.ivPhoto != null) {
           holder.ivPhoto.setOnClickListener(new View.OnClickListener() {
               @Override
               public void onClick(View view) {
                   if(onPhotoListener != null) {
                       onPhotoListener.onPhotoClick(view, position);
                   }
               }
           });
       }
    }

    @Override
    public int getItemCount() {
        return albumFiles.size();
    }

    /**
     * Holds the photo view and the optional delete view found in the row layout.
     */
    public static class PhotoViewHolder extends RecyclerView.ViewHolder {
        private AppCompatImageView ivPhoto;
        private View iv_delete;

        public PhotoViewHolder(View itemView) {
            super(itemView);
            ivPhoto = (AppCompatImageView) itemView.findViewById(R.id.iv_photo);
            iv_delete = itemView.findViewById(R.id.iv_delete);
            // A new row starts with delete visible; the bind step then sets it from the adapter
            // flag.
            if(iv_delete != null) {
                iv_delete.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Implemented by the caller to remove or open the photo at the reported position.
     */
    public interface OnPhotoListener {
        void onPhotoDelete(View view, int pos);
        void onPhotoClick(View view, int pos);
    }
}
