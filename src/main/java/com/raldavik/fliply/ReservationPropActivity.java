/*
 * Shows the same kind of table as ReservationActivity from this screen's own extras, but takes
 * pieces 2, 3 and 5, which leaves out the start date.
 */
package com.raldavik.fliply;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

// The owner's own bookings on other owners' locks
public class ReservationPropActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        ReservationActivity.showTable(this, new String[]{"NOM PROPRIETAIRE", "N° SERRURE", "DATE FIN"}, 2, 3, 5);
    }
}
