package com.dalvadex.rustspain;

public class FirebaseInstanceIDService {
}
