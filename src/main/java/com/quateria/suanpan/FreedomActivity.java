/*
 * Menu for free play. Each abacus button opens its matching abacus screen, the settings button
 * opens SettingsActivity and the up button closes this screen. bindViews must run before
 * bindListeners, which makes this activity the click listener of all six bound buttons.
 */
package com.quateria.suanpan;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

public class FreedomActivity extends Activity implements View.OnClickListener {
	
    private ImageButton settingsButton;
    Button upButton;
	Button chinaAbacusButton;
	Button japanAbacusButton;
	Button russianAbacusButton;
	Button sorobanButton;

    void bindViews() {
        settingsButton = findViewById(R.id.button_settings);
		upButton = findViewById(R.id.button_up);

		 chinaAbacusButton = findViewById(R.id.button_china_abacus);
		 japanAbacusButton = findViewById(R.id.button_japan_abacus);
		 russianAbacusButton = findViewById(R.id.button_russian_abacus);
		 sorobanButton = findViewById(R.id.button_sorban);
    }
		
	void bindListeners() {
        settingsButton.setOnClickListener(this);
		upButton.setOnClickListener(this);
		chinaAbacusButton.setOnClickListener(this);
		japanAbacusButton.setOnClickListener(this);
		russianAbacusButton.setOnClickListener(this);
		sorobanButton.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {

		int id = v.getId();
		System.out.println("onClick");
		// A fresh Intent is made on each click and gets its target class inside the abacus case
		// that was hit.
		Intent it = new Intent();
		switch (id) {
		case R.id.button_up:
			this.finish();
			break;
		case R.id.button_china_abacus:
			System.out.println("button_china_abacus");
            it.setClass(FreedomActivity.this, ChinaAbacusActivity.class);
            this.startActivity(it);
			break;
		case R.id.button_japan_abacus:
			System.out.println("button_japan_abacus");
		    it.setClass(FreedomActivity.this, JapanAbacusActivity.class);
		    this.startActivity(it);
			break;
		case R.id.button_russian_abacus:
			System.out.println("button_russian_abacus");
		    it.setClass(FreedomActivity.this, RussianAbacusActivity.class);
		    this.startActivity(it);
			break;
		// The button_sorban id is the one bound to sorobanButton and opens SorobanActivity.
		case R.id.button_sorban:
			System.out.println("button_sorban");
		    it.setClass(FreedomActivity.this, SorobanActivity.class);
		    this.startActivity(it);
			break;
        case R.id.button_settings:
            startActivity(new Intent(this, SettingsActivity.class));
            break;
        default:
        	// Reached for any other view id; nothing is started.
        	System.out.println("button");
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_freedom);
        bindViews();
        bindListeners();
		
	}
}
