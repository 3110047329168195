/*
 * A RecyclerView adapter for the Home screen's menu, where each entry is an icon button with a
 * label. On every bind it copies the user id, pseudo and prop flag from the intent that started
 * Home into adapter fields. The icon's click listener then picks an AsyncTask from prop and the
 * row position. Each task POSTs Id_User to a server script through JSONParser off the main thread,
 * reads the JSON reply in onPostExecute and starts the matching activity with extras taken from
 * the reply and from those shared fields. The given Context has to be a Home activity, because
 * binding casts it.
 */
package adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.raldavik.fliply.CheckUserActivity;
import com.raldavik.fliply.HistoriqueEntreeActivity;
import com.raldavik.fliply.Home;
import com.raldavik.fliply.IntrusionActivity;
import com.raldavik.fliply.JSONParser;
import com.raldavik.fliply.Profile;
import com.raldavik.fliply.R;
import com.raldavik.fliply.ReservationActivity;
import com.raldavik.fliply.ReservationenCoursActivity;

import java.util.ArrayList;
import java.util.List;

import model.Home_Model;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Home_Adapter extends RecyclerView.Adapter<Home_Adapter.ViewHolder> {
    /**
     * These fields are shared by every row and every task. They are overwritten on each bind and
     * stay empty strings if the intent carries no "user_tab" extra.
     */
    String prop = "";
    String id_user = "";
    String pseudo = "";

    private ArrayList<Home_Model> home_modelArrayList;

    /**
     * The profile endpoint serves both AttemptProfile and AttemptCheckUser. Each of the other URLs
     * belongs to one task.
     */
    String URL_PROFILE = "https://203.0.113.10/load_profile.php";

    String URL_RESA = "https://203.0.113.10/afficheresa.php";
    String URL_RESA_EN_COURS = "https://203.0.113.10/afficheresaencours.php";
    String URL_HISTORIQUE_ENTREE = "https://203.0.113.10/historiqueentree.php";
    String URL_INTRUSION = "https://203.0.113.10/intrusion.php";



    // JSON parser class
    JSONParser jsonParser = new JSONParser();

    public Home_Adapter(Context mContext, ArrayList<Home_Model> home_modelArrayList) {
        this.context = mContext;
        this.home_modelArrayList = home_modelArrayList;
    }

    /**
     * Used for the cast to Home, for toasts and for starting activities from the tasks'
     * onPostExecute.
     */
    Context context;

    @Override
    public Home_Adapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.all_home, parent, false);
        return new Home_Adapter.ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final Home_Adapter.ViewHolder holder, final int position) {


		  // The cast throws ClassCastException if the adapter was built with any Context that is
		  // not a Home.
		  Intent intent = ((Home) context).getIntent();
	      ArrayList<String> user_tab = new ArrayList<String>();
	    
	      // The list must hold the user id at index 0 and the pseudo at index 1. A list with fewer
	      // than two entries throws IndexOutOfBoundsException. bool_prop is read only in this
	      // branch.
	      if(intent.hasExtra("user_tab")) {
	    		user_tab = intent.getStringArrayListExtra("user_tab");
	    	id_user = user_tab.get(0);
	    	pseudo = user_tab.get(1);
	    	
	    	prop = intent.getStringExtra("bool_prop");
	    	
	    	}

        // A final copy for the anonymous listener. It keeps the id from bind time even if a later
        // bind changes the id_user field.
        final String iduser = id_user;

        holder.label.setText(home_modelArrayList.get(position).getLabel());
        holder.icon.setImageResource(home_modelArrayList.get(position).getIcon());

        // The menu entries and their actions depend on the user's role flag
        if ("2".equals(prop)) {
        	
        	
        	// With prop "2" the menu has three actions: 0 loads in-progress reservations, 1 loads
        	// reservations and 2 loads the profile. A click on any other position does nothing.
        	holder.icon.setOnClickListener(new View.OnClickListener() {
 				@Override
 				public void onClick(View view) {
 					// position is the bind-time value captured as final. Because it is fixed, at
 					// most one of these separate ifs runs.
 					if (position == 0) {
 						new AttemptResaencours().execute(iduser);
 					}
 					if (position == 1) {
 						new AttemptResa().execute(iduser);
 					}
 					if (position == 2) {
 						new AttemptProfile().execute(iduser);

 					}

 				}
 			});
           
        } else {
            // For any other prop value, six positions map to actions: 0 checks the user, 1 loads
            // in-progress reservations, 2 loads reservations, 3 loads entry history, 4 loads
            // intrusions and 5 loads the profile.
            holder.icon.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View view) {
					if (position == 0) {
						new AttemptCheckUser().execute(iduser);
					}
					if (position == 1) {
						new AttemptResaencours().execute(iduser);

					}
					if (position == 2) {
						new AttemptResa().execute(iduser);
					}
					if (position == 3) {
						new AttemptHistoriqueEntree().execute(iduser);
					}
					if (position == 4) {
						new AttemptIntrusion().execute(iduser);
					}
					if (position == 5) {
						new AttemptProfile().execute(iduser);
					}
				}
			});
         
        }


    }

    /**
     * The entry count comes from the model list, so the number of menu rows does not depend on
     * prop.
     */
    @Override
    public int getItemCount() {
        return home_modelArrayList.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder {
        ImageButton icon;
        TextView label;

        /**
         * Looks up the row's icon button and label by id once per inflated row.
         */
        public ViewHolder(View itemView) {
            super(itemView);
            icon = itemView.findViewById(R.id.bitmap1);
            label = itemView.findViewById(R.id.textdji);
        }
    }


    
    /**
     * Fetches the profile for the given user id, then opens Profile with five fields from the
     * reply. All five fields are read before the intent is built, so one missing key means nothing
     * is started.
     */
    public class AttemptProfile extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected JSONObject doInBackground(String... params) {


			// params[0] is the iduser passed to execute(). This local hides the adapter field only
			// inside this method.
			String id_user = params[0];

			// Building Parameters
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("Id_User", id_user));

			// getting JSON Object
			return jsonParser.makeHttpRequest(URL_PROFILE, "POST", params2);
		}

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
            		// A null reply shows a toast. A JSONException from a missing key is only
            		// printed, so the user sees nothing.
            		if(json != null) {
            			
                		String image_path = json.getString("image_path");
                		// This local pseudo from the reply hides the adapter field, so Profile
                		// gets the server's value.
                		String pseudo = json.getString("pseudo");
                		String email = json.getString("email");
                		String id_serrure = json.getString("id_serrure");
                		String nb_serrure = json.getString("nb_serrure");
        				
        				Intent intent = new Intent(context,  Profile.class );
        				intent.putExtra("image_path", image_path);
        				intent.putExtra("pseudo", pseudo);
        				intent.putExtra("email", email);
        				intent.putExtra("id_serrure", id_serrure);
        				intent.putExtra("nb_serrure", nb_serrure);
        				context.startActivity(intent);
                	} 
                        
            	
            		
            	   else {
                    Toast.makeText(context.getApplicationContext(),
                            "Error in registering", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
    //*****************************************************************************************************************************    
    public class AttemptIntrusion extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends the user id to the intrusion script. onPostExecute then flattens the reply lines
		 * into one list for IntrusionActivity.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {

			
			String id_user = params[0];

			// Building Parameters
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("Id_User", id_user));

			// getting JSON Object
			return jsonParser.makeHttpRequest(URL_INTRUSION, "POST", params2);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			try {
				if (json != null) {
					Toast.makeText(context.getApplicationContext(),
							"Chargement tentatives intrusion", Toast.LENGTH_LONG).show();
					
					// The reply holds a count under "nb_resa" and one comma-separated line under
					// each key "1" to "nb_resa". For example, a count of 2 with "1":"a,b" and
					// "2":"c,d" gives [a, b, c, d]. Line boundaries are lost, and only the count
					// is passed along with the list.
					int nb_resa = json.getInt("nb_resa");
					
					ArrayList<String> tab_resa = new ArrayList<String>();
					
					// With a count of 0 or less the loop is skipped, and an empty list is still
					// sent to the activity.
					for(int i=1; i<=nb_resa; i++) {
						
						String json_line = json.getString(String.valueOf(i));
						// String.split drops trailing empty strings, so "a,b," gives two elements
						// and not three. This changes how many items the line adds.
						String[] elements = json_line.split(",");
						
						for(int j=0; j<elements.length;j++) {
							tab_resa.add(elements[j]);
						}
						
					}
					
					Intent intent = new Intent(context,  IntrusionActivity.class );
					intent.putExtra("tab_resa", tab_resa);
					intent.putExtra("nb_resa", String.valueOf(nb_resa));					
					// This pseudo is the adapter field set at the last bind, not a value from the
					// reply.
					intent.putExtra("pseudo", pseudo);		
							
					context.startActivity(intent);
					
				}
				else {
					Toast.makeText(context.getApplicationContext(),
							"Erreur connexion serveur", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    //*****************************************************************************************************************************    
    public class AttemptHistoriqueEntree extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends the user id to the entry-history script. The reply has the same
		 * count-plus-numbered-lines format as the intrusion reply.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {

			
			String id_user = params[0];

			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("Id_User", id_user));
			System.out.println(params2);
			// getting JSON Object
			return jsonParser.makeHttpRequest(URL_HISTORIQUE_ENTREE, "POST", params2);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			try {
				if (json != null) {
					Toast.makeText(context.getApplicationContext(),
							"Chargement entrees", Toast.LENGTH_LONG).show();
					
					int nb_resa = json.getInt("nb_resa");
					
					ArrayList<String> tab_resa = new ArrayList<String>();
					
					for(int i=1; i<=nb_resa; i++) {
						
						String json_line = json.getString(String.valueOf(i));
						String[] elements = json_line.split(",");
						
						for(int j=0; j<elements.length;j++) {
							tab_resa.add(elements[j]);
						}
						
					}
					
					Intent intent = new Intent(context,  HistoriqueEntreeActivity.class );
					intent.putExtra("tab_resa", tab_resa);
					intent.putExtra("nb_resa", String.valueOf(nb_resa));
					intent.putExtra("pseudo", pseudo);
					// Inside onPostExecute, id_user is the adapter field. The params[0] local from
					// doInBackground is out of scope here.
					intent.putExtra("id_user", id_user);
					context.startActivity(intent);
					
				}
				else {
					Toast.makeText(context.getApplicationContext(),
							"Erreur connexion serveur", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
    
  //*****************************************************************************************************************************    
    public class AttemptResaencours extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends the user id to the in-progress reservation script. The target activity also needs
		 * the reply's "prop" value.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {

			
			String id_user = params[0];

			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("Id_User", id_user));
			System.out.println(params2);
			// getting JSON Object
			return jsonParser.makeHttpRequest(URL_RESA_EN_COURS, "POST", params2);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			try {
				if (json != null) {
					Toast.makeText(context.getApplicationContext(),
							"Chargement reservation", Toast.LENGTH_LONG).show();
					
					int nb_resa = json.getInt("nb_resa");
					
					ArrayList<String> tab_resa = new ArrayList<String>();
					
					for(int i=1; i<=nb_resa; i++) {
						
						String json_line = json.getString(String.valueOf(i));
						String[] elements = json_line.split(",");
						
						for(int j=0; j<elements.length;j++) {
							tab_resa.add(elements[j]);
						}
						
					}
					
					Intent intent = new Intent(context,  ReservationenCoursActivity.class );
					intent.putExtra("tab_resa", tab_resa);
					intent.putExtra("nb_resa", String.valueOf(nb_resa));
					intent.putExtra("pseudo", pseudo);
					intent.putExtra("id_user", id_user);
					// getString("prop") runs before startActivity. If the reply has no "prop" key,
					// a JSONException skips the launch after the loading toast has already shown.
					intent.putExtra("prop_bool", json.getString("prop"));
					System.out.println(json.getString("prop"));
					context.startActivity(intent);
					
				}
				else {
					Toast.makeText(context.getApplicationContext(),
							"Erreur connexion serveur", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}

  //*****************************************************************************************************************************    
    public class AttemptResa extends AsyncTask<String, String, JSONObject> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		/**
		 * Sends the user id to the reservation script. The reply is parsed the same way as the
		 * in-progress one, but no id_user extra is passed.
		 */
		@Override
		protected JSONObject doInBackground(String... params) {

			
			String id_user = params[0];

			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("Id_User", id_user));
			System.out.println(params2);
			// getting JSON Object
			return jsonParser.makeHttpRequest(URL_RESA, "POST", params2);
		}

		@Override
		protected void onPostExecute(JSONObject json) {
			super.onPostExecute(json);
			try {
				if (json != null) {
					Toast.makeText(context.getApplicationContext(),
							"Chargement reservation", Toast.LENGTH_LONG).show();
					
					int nb_resa = json.getInt("nb_resa");
					
					ArrayList<String> tab_resa = new ArrayList<String>();
					
					for(int i=1; i<=nb_resa; i++) {
						
						String json_line = json.getString(String.valueOf(i));
						String[] elements = json_line.split(",");
						
						for(int j=0; j<elements.length;j++) {
							tab_resa.add(elements[j]);
						}
						
					}
					
					Intent intent = new Intent(context,  ReservationActivity.class );
					intent.putExtra("tab_resa", tab_resa);
					intent.putExtra("nb_resa", String.valueOf(nb_resa));
					intent.putExtra("pseudo", pseudo);
					// A reply without "prop" throws here, so ReservationActivity is not started.
					intent.putExtra("prop_bool", json.getString("prop"));
					context.startActivity(intent);
					
				}
				else {
					Toast.makeText(context.getApplicationContext(),
							"Erreur connexion serveur", Toast.LENGTH_LONG).show();
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
	}
  //*****************************************************************************************************************************    
    public class AttemptCheckUser extends AsyncTask<String, String, JSONObject> {
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        /**
         * Calls the same profile script as AttemptProfile, but only the pseudo is used from the
         * reply.
         */
        @Override
        protected JSONObject doInBackground(String... params) {


			String id_user = params[0];

			// Building Parameters
			List<NameValuePair> params2 = new ArrayList<NameValuePair>();
			params2.add(new BasicNameValuePair("Id_User", id_user));

			// getting JSON Object
			return jsonParser.makeHttpRequest(URL_PROFILE, "POST", params2);
		}

        @Override
        protected void onPostExecute(JSONObject json) {
            try {
                if (json != null) {
                	
                		// Only the pseudo comes from the reply. The id passed on at the next step
                		// is the adapter's id_user field.
                		String pseudo = json.getString("pseudo");
        				Intent intent = new Intent(context,  CheckUserActivity.class );
        				intent.putExtra("pseudo", pseudo);	
        				intent.putExtra("id_user", id_user);	
        				context.startActivity(intent);
                        
            	} else {
                    Toast.makeText(context.getApplicationContext(),
                            "Erreur connexion serveur", Toast.LENGTH_LONG).show();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }
}
