package com.iw.jaininvestments.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The portfolio sign-in screen, which Logout opens.
 */
public class Portfolio extends AppCompatActivity {
}
