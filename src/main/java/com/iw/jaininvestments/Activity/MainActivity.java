package com.iw.jaininvestments.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * The app's launcher screen, which Home and the getting-started back open.
 */
public class MainActivity extends AppCompatActivity {
}
