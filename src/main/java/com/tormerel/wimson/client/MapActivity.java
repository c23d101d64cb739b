/*
 * Shows one reported event on a map. It reads the location, event label, event code, owner and
 * time from the launching intent's extras, picks a marker icon from the event code, centres the
 * camera on the coordinates and adds a single marker there. Every extra arrives as a string, so
 * latitude, longitude and the event code are parsed here. Missing labels, owner and time fall back
 * to the defaults given in each getString call.
 */
package com.tormerel.wimson.client;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapFragment;
import com.google.android.gms.maps.model.BitmapDescriptor;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;

public class MapActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_map);
		Bundle extras = getIntent().getExtras();
		if (extras != null)
		{
		    Log.i("WIMSON_FAMILY", "Extra:" + extras.getString("Latitud"));
		    Log.i("WIMSON_FAMILY", "Extra:" + extras.getString("Longitud"));
		    Log.i("WIMSON_FAMILY", "Evento:" + extras.getString("Evento"));
		    Log.i("WIMSON_FAMILY", "Evento Id:" + extras.getString("Evento_code"));
		    Log.i("WIMSON_FAMILY", "Tag:" + extras.getString("Tag"));
		    Log.i("WIMSON_FAMILY", "OwnerTag:" + extras.getString("OwnerTag"));
		    Log.i("WIMSON_FAMILY", "Tag:" + extras.getString("TimeId","00/00/00 00:00"));
		}
		
		String evento = extras.getString("Evento","NotSended");
		String evento_id = extras.getString("Evento_code","NotSended");
		String ownertag = extras.getString("OwnerTag","NotOwner");

		GoogleMap map = ((MapFragment) getFragmentManager()
			.findFragmentById(R.id.map)).getMap();
		
		String time = extras.getString("TimeId","00/00/00 00:00");
		// The getString default applies only when the key is absent: with no Latitud extra, la
		// becomes -33.867 and lo becomes 151.206.
		Double la = Double.parseDouble(extras.getString("Latitud","-33.867"));
		Double lo = Double.parseDouble(extras.getString("Longitud","151.206"));
		final LatLng position = new LatLng(la, lo);
		
		BitmapDescriptor bmd;
		// The code string is parsed as a decimal integer, so "3" gives 3 and selects the third
		// icon case below.
		int eventint = Integer.parseInt(evento_id);
		// Only codes 1 to 8 and 11 have their own drawable; any other number, such as 9 or 0,
		// falls to the default icon.
		switch (eventint)
		{
			case 1:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.son_sc);
			    break;
			case 2:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.son_llc);
			    break;
			case 3:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.son_scol);
			    break;
			case 4:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.son_llcol);
			    break;
			case 5:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.traff_normal);
			    break;
			case 6:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.traff_denso);
			    break;
			case 7:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.traff_stop);
			    break;
			case 8:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.road_closed);
			    break;
			case 11:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.crash_bus);
			    break;
			default:
				bmd = BitmapDescriptorFactory.fromResource(R.drawable.indefined);
			    break;
		}
		// Centring and zoom level 17 happen in one camera move. The marker title joins time and
		// event label, for example "12/05/14 10:30: Choque", and the snippet shows the owner tag.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(position, 17));
			map.addMarker(new MarkerOptions()
					.title(time + ": " + evento)
					.snippet(ownertag)
					.position(position)
					.icon(bmd));
	}
}
