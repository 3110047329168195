/*
 * Builds a reservations table from intent extras. onCreate chooses the first column's title and
 * calls showTable, which ReservationPropActivity also uses with its own header and pieces.
 * showTable adds the header row, then one row per reservation, reading each value from a flat list
 * in which every reservation takes six consecutive entries.
 */
package com.raldavik.fliply;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import java.util.ArrayList;

// All the reservations, past ones included
public class ReservationActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_reservation);
        // Only the exact string "1" gives the client-name title; any other value, or a missing
        // extra, gives the owner-name title.
        String name = "1".equals(getIntent().getStringExtra("prop_bool")) ? "NOM CLIENT" : "NOM PROPRIETAIRE";
        showTable(this, new String[]{name, "N° SERRURE", "DATE DEBUT", "DATE FIN"}, 2, 3, 4, 5);
    }

    // The header, then for each reservation of the extra tab_resa (six "key":"value" pieces: id_resa, id_user, pseudo, id_serrure, date_debut, date_fin) the values of the given pieces
    static void showTable(Activity activity, String[] header, int... pieces) {
        Intent it = activity.getIntent();
        TableLayout table = activity.findViewById(R.id.idTable);
        ArrayList<String> tab_resa = it.getStringArrayListExtra("tab_resa");
        addRow(table, header);
        // nb_resa, not the list size, sets the row count, so tab_resa must hold at least six
        // entries per reservation. An nb_resa of "0" leaves just the header.
        for (int i = 0; i < Integer.valueOf(it.getStringExtra("nb_resa")); i++) {
            String[] values = new String[pieces.length];
            for (int p = 0; p < pieces.length; p++) {
                // The value sits at entry i*6+piece; for example, reservation 1, piece 3 is index
                // 9. "\"heure\":\"08:15\"}" gives 08:15, because the split's limit of 2 keeps
                // later colons, and then the quotes and braces are removed.
                values[p] = tab_resa.get(i * 6 + pieces[p]).split(":", 2)[1].replaceAll("\"", "").replaceAll("\\}", "");
            }
            addRow(table, values);
        }
    }

    private static void addRow(TableLayout table, String[] texts) {
        TableRow row = new TableRow(table.getContext());
        for (String text : texts) {
            TextView cell = new TextView(table.getContext());
            cell.setText(text);
            cell.setGravity(Gravity.CENTER);
            cell.setTextColor(Color.parseColor("#000000"));
            // Width 0 with weight 1 makes the columns share the row's width equally, whatever the
            // length of their text.
            cell.setLayoutParams(new TableRow.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1.0f));
            row.addView(cell);
        }
        table.addView(row);
    }
}
