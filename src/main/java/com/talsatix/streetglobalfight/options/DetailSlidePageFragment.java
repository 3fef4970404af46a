/*
 * Shows one page of weapon details: an HTML description, an image, a damage value and an
 * ammunition value. The data comes from a static list built once when the class loads. Each
 * fragment picks its entry by the position that newInstance stores in its arguments, so the page
 * content survives recreation by the framework.
 */
package com.talsatix.streetglobalfight.options;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.talsatix.streetglobalfight.R;

import java.util.ArrayList;
import java.util.List;

public class DetailSlidePageFragment extends Fragment {
    /**
     * Built once at class load and shared by every page; index 0 is the knife entry and index 1
     * the pistol entry.
     */
    public static List<GunInfo> sGunInfoList = buildGunInfo();

    public static List<GunInfo> buildGunInfo() {
        List<GunInfo> list = new ArrayList<GunInfo>();
        // Ids start at 1, so an entry's id is its list position plus one; pages look entries up by
        // position, not by id.
        list.add(new GunInfo(1,
                "<p>The Dustar Model 1</p>" + 
                "<p>The Dustar Model 1 - Arad is the first-ever fixed-blade, heavy duty, all purpose utility/field/combat knife conceived, designed, tested, perfected and manufactured entirely in Israel." +
                "The knife was manufactured entirely by CNC technology.</p>",
                R.drawable.detail_knife, "The Dustar Model", 1, 1));
        list.add(new GunInfo(2,
                "<p>The Beretta 8000 (Cougar)</p>" +    
                "<p>The Beretta 8000 (Cougar) series pistols are manufactured by Beretta of Italy.They first appeared on the market in 1994 as a more compact alternative to the full-sized Beretta 92 service"
                +        " pistol in order to offer a compromise between concealability, ease of carry, accuracy and firepower.</p>",
                R.drawable.detail_gun, "Beretta 8000", 1, 1));
        return list;
    }

    /**
     * Position must be 0 or 1 for the current list; any other value makes sGunInfoList.get throw
     * IndexOutOfBoundsException in onViewCreated.
     */
    public static DetailSlidePageFragment newInstance(int position) {
        DetailSlidePageFragment fragment = new DetailSlidePageFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("position", position);
        fragment.setArguments(bundle);
        return fragment;
    }
   
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_slide, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        int position = getArguments().getInt("position");

        GunInfo gunInfo = sGunInfoList.get(position);

        TextView descriptionTV = (TextView)view.findViewById(R.id.slide_description);
        // Html.fromHtml turns the paragraph tags in the description into styled text, so the title
        // line and the body show as separate paragraphs.
        descriptionTV.setText(Html.fromHtml(gunInfo.description));
       
        ImageView image = (ImageView)view.findViewById(R.id.slide_image);
        image.setImageResource(gunInfo.resId);

        TextView damageTV = (TextView)view.findViewById(R.id.slide_damage);
        // The numbers are turned into strings first, because setText given an int treats it as a
        // string resource id.
        damageTV.setText(String.valueOf(gunInfo.damage));

        TextView ammounitionTV = (TextView)view.findViewById(R.id.slide_ammunition);
        ammounitionTV.setText(String.valueOf(gunInfo.ammounition));
    }

    /**
     * Holds the values of one entry; this page shows the description, image, damage and
     * ammunition, but not id or model.
     */
    public static class GunInfo {
        public int id;
        public String description; 
        public int resId;
        public String model;
        public int damage;
        public int ammounition;
       
        public GunInfo(int id, String description, int resId, String model, int damage, int ammounition) {
            this.id = id;
            this.description = description;
            this.resId = resId;
            this.model = model;
            this.damage = damage;
            this.ammounition = ammounition;
        }
    }
}
