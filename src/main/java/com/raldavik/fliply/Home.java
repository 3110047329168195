package com.raldavik.fliply;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// The user's menu: fragment.All_Home builds it from the intent's user_tab and bool_prop
public class Home extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);
    }
}
