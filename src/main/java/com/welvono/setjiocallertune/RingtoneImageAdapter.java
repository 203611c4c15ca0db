/*
 * Shows a fixed grid of ringtone categories from two parallel arrays: item i shows the label
 * str_name[i] and the drawable img_list[i], loaded with Glide. Tapping an image opens
 * RingtoneModuleActivity with that label as the "STRING_I_NEED" extra. The item count comes from
 * str_name, so img_list needs at least as many entries; both hold 20.
 */
package com.welvono.setjiocallertune;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;

public class RingtoneImageAdapter extends RecyclerView.Adapter<RingtoneImageAdapter.ViewHolder> {

    /**
     * Index-aligned with img_list: the label at each index belongs to the drawable at the same
     * index.
     */
    private String[] str_name = new String[]{"Message","Instrument","Punjabi","Funny",
            "Bollywood","Hindi","Tiktok","English","God","Diwali","Newringtone2020","Deshbhakti","Romantic",
            "Samsung","Love","Sad","Dialogue","Download","Alarm","Happynewyear"};

    private int[] img_list = new int[]{ R.drawable.message,R.drawable.instrument,R.drawable.punjabi,R.drawable.funny,
    R.drawable.bollywood,R.drawable.hindi,R.drawable.tiktok,R.drawable.english,R.drawable.god,R.drawable.diwali,R.drawable.newringtone,
            R.drawable.deshbhakti,R.drawable.romantic,R.drawable.samsung,R.drawable.love,R.drawable.sad,R.drawable.dialogue,R.drawable.download,R.drawable.alarm,
            R.drawable.happynewyear};

    private Context context;

    public RingtoneImageAdapter(Context context) {
        this.context=context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view= LayoutInflater.from(context).inflate(R.layout.image_item,parent,false);

        return new ViewHolder(view);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {

        holder.img_txt_name.setText(str_name[position]);
        // Glide loads the drawable resource id into the image view asynchronously.
        Glide.with(context).load(img_list[position]).into(holder.im_item);

        holder.im_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, RingtoneModuleActivity.class);
                // The label, not an index, is what the next activity receives.
                intent.putExtra("STRING_I_NEED", str_name[position]);
                context.startActivity(intent);

            }
        });
    }

    @Override
    public int getItemCount() {
        // Both arrays are fixed, so the grid always has 20 items.
        return str_name.length;
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView img_txt_name;
        public ImageView im_item;

        public ViewHolder(View v) {
            super(v);
            img_txt_name = v.findViewById(R.id.img_txt_name);
            im_item = v.findViewById(R.id.im_item);
        }
    }
}
