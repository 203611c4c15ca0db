/*
 * Shows eight fixed category tiles from two parallel arrays, a name and a drawable for each index,
 * and Glide loads each drawable into its tile. Tapping a tile's image opens SongModuleActivity
 * with the tile's name as the "STRING_I_NEED" extra. That activity compares the name with its own
 * list of the same eight names.
 */
package com.welvono.setjiocallertune;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class SongImageAdapter extends RecyclerView.Adapter<SongImageAdapter.ViewHolder>{
    private Context context;

    /**
     * Parallel to img_list: str_name[i] labels the drawable in img_list[i]. getItemCount counts
     * only this array, so both arrays must keep the same length and order, or binding a position
     * past the end of img_list throws.
     */
    private String[] str_name = {"Shivay","Navratri", "Birthday", "Diwali",
            "Deshbhakti","Love","Ganesh","HappyNewYear"};
    private int[] img_list = {R.drawable.shivay,R.drawable.navratri,R.drawable.birthday,
            R.drawable.diwali, R.drawable.deshbhakti,R.drawable.love ,R.drawable.ganesha
            ,R.drawable.happynewyear};

    public SongImageAdapter(Context context) {
        this.context = context;
    }

    @Override
    public SongImageAdapter.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {

        View view = LayoutInflater.from(context).inflate(R.layout.image_item, viewGroup,false);
        return new SongImageAdapter.ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(@NonNull SongImageAdapter.ViewHolder viewHolder, final int position) {
        viewHolder.img_txt_name.setText(str_name[position]);

        // Glide loads the drawable resource by its int id into the tile's ImageView.
        Glide.with(context).load(img_list[position]).into(viewHolder.im_item);

        // The listener keeps the position it was bound with. Because the arrays never change, that
        // position always refers to the same tile.
        viewHolder.im_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent songIntent = new Intent(context, SongModuleActivity.class);
                // The name is sent exactly as shown, for example "HappyNewYear", because
                // SongModuleActivity matches it case by case.
                songIntent.putExtra("STRING_I_NEED", str_name[position]);
                context.startActivity(songIntent);
            }
        });
    }

    @Override
    public int getItemCount(){

        return str_name.length;
    }

    /**
     * Finds both views once per inflated image_item, so binding does not have to search for them
     * again.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView img_txt_name;
        public ImageView im_item;

        public ViewHolder(View view) {
            super(view);
            img_txt_name = view.findViewById(R.id.img_txt_name);
            im_item = view.findViewById(R.id.im_item);

        }
    }
}
