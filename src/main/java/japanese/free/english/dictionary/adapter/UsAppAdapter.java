/*
 * Shows promoted apps as rows with name, rating and an icon loaded by Picasso, and opens the
 * Google Play details page of the tapped app. The list is the caller's and is not filtered or
 * changed here.
 */
package japanese.free.english.dictionary.adapter;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.squareup.picasso.Picasso;

import japanese.free.english.dictionary.R;
import japanese.free.english.dictionary.model.entity.MoreApp;
import japanese.free.english.dictionary.utils.App;

import java.util.ArrayList;

/**
 * Our other apps: name, picture and rating; a tap opens the app's store page.
 */
public class UsAppAdapter extends RecyclerView.Adapter<UsAppAdapter.MyViewHolder> {
    /**
     * Used by Picasso and to start the store activity.
     */
    private Context context;
    private ArrayList<MoreApp> mArrayList;

    public UsAppAdapter(Context context, ArrayList<MoreApp> mArrayList) {
        this.context = context;
        this.mArrayList = mArrayList;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_item_us_app, viewGroup, false);
        return new MyViewHolder(view);
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final MoreApp moreApp = mArrayList.get(position);
        holder.tvName.setText(moreApp.getName());
        holder.rbRate.setRating(moreApp.getRate());
        // The image path goes through App.serverUrl first; Picasso loads it asynchronously into
        // the recycled ImageView.
        Picasso.with(context).load(App.serverUrl(moreApp.getImg())).into(holder.ivIcon);
        holder.rlItem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The package is appended as the id parameter, so pack "a.b.c" gives the details
                // URL ending in "?id=a.b.c"; ACTION_VIEW lets the system choose the app that opens
                // it.
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + moreApp.getPack());
                context.startActivity(new Intent(Intent.ACTION_VIEW, uri));
            }
        });
    }

    @Override
    public int getItemCount() {
        return mArrayList.size();
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public RelativeLayout rlItem;
        public ImageView ivIcon;
        public TextView tvName;
        public RatingBar rbRate;

        public MyViewHolder(View view) {
            super(view);
            rlItem = view.findViewById(R.id.rlItem);
            ivIcon = view.findViewById(R.id.ivIcon);
            tvName = view.findViewById(R.id.tvName);
            rbRate = view.findViewById(R.id.rbRate);
        }
    }
}
