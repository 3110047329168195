/*
 * Builds the home menu as a two-column staggered grid of icon-and-label tiles shown through
 * Home_Adapter. The role comes from the hosting activity's bool_prop extra, the key
 * AttemptRetourHome sets. Role "2" gets a reduced menu; any other value, including a missing
 * extra, gets all six tiles.
 */
package fragment;

import adapter.Home_Adapter;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.raldavik.fliply.R;

import java.util.ArrayList;

import model.Home_Model;

public class All_Home extends Fragment {
    private RecyclerView recyclerview;
    private ArrayList<Home_Model> home_modelArrayList;
    private Home_Adapter home_adapter;
    /**
     * Parallel to labels: both loops index the two arrays with one counter, so they must keep the
     * same length and order; the reduced menu picks indexes 1, 2 and 5.
     */
    Integer[] icons = {R.drawable.ic_addresa,R.drawable.ic_historesaencours,R.drawable.ic_historesa,R.drawable.ic_histoentree2,R.drawable.ic_histoentree,R.drawable.ic_profilef};
    String[] labels = {"AJOUTER RESERVATION","RESERVATIONS EN COURS","RESERVATIONS","HISTORIQUE ENTREES","TENTATIVES INTRUSION","PROFIL"};


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {


        Intent intent = getActivity().getIntent();
        String prop = "";



        if (intent.hasExtra("bool_prop")) {
            prop = intent.getStringExtra("bool_prop");
            System.out.println(prop);
        }

        View view = inflater.inflate(R.layout.recycler_all_home, container, false);
        recyclerview = view.findViewById(R.id.recycler5);
        StaggeredGridLayoutManager staggeredGridLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        recyclerview.setLayoutManager(staggeredGridLayoutManager);
        recyclerview.setItemAnimator(new DefaultItemAnimator());
        home_modelArrayList = new ArrayList<>();




        // Putting the literal first means a null prop simply counts as not "2" and falls to the
        // full menu.
        if(!"2".equals(prop)) {

            for (int i = 0; i < icons.length; i++) {
                Home_Model home_model = new Home_Model(icons[i], labels[i]);
                home_modelArrayList.add(home_model);
            }

            home_adapter = new Home_Adapter(getActivity(), home_modelArrayList);

            recyclerview.setAdapter(home_adapter);

        }

        else
        {
            // Restricted menu: reservations in progress, reservations and profile
            for (int i = 1; i < 3; i++) {
                Home_Model home_model = new Home_Model(icons[i], labels[i]);
                home_modelArrayList.add(home_model);
            }


            // Profile is added on its own because index 5 does not follow on from 1 and 2.
            Home_Model home_model = new Home_Model(icons[5], labels[5]);
            home_modelArrayList.add(home_model);

            home_adapter = new Home_Adapter(getActivity(), home_modelArrayList);

            recyclerview.setAdapter(home_adapter);

        }

        return view;

    }
}
