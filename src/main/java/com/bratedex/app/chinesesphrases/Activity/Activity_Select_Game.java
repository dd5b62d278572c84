package com.bratedex.app.chinesesphrases.Activity;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Opened from the lists with int extras "group" and "flag"; its own screen is not part of this code.
 */
public class Activity_Select_Game extends AppCompatActivity {
}
