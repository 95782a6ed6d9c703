package com.dalvadex.rustspain;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

public class FirebaseInstanceIDService extends FirebaseInstanceIdService {

	/**
	 * Keeps the new token as "regid" in the file Principal reads, which sends it on registration.
	 */
	@Override
	public void onTokenRefresh() {
		String token = FirebaseInstanceId.getInstance().getToken();
		getSharedPreferences("preferences", MODE_PRIVATE).edit().putString("regid", token).apply();
	}
}
