package com.zenlavex.mp4player.Equalizer;

import android.app.Activity;
import android.content.Intent;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import saxvideoplayer.playit.player.video.R;

/**
 * Standalone screen driving an Equalizer on the session passed in the intent, plus a BassBoost,
 * with up to eight band sliders.
 */
public class EqualizerActivity extends Activity implements
		View.OnClickListener, CompoundButton.OnCheckedChangeListener, SeekBar.OnSeekBarChangeListener
{
	// system resources
	Equalizer equalizer = null;
	BassBoost bassBoost = null;
	
	// GUI items
	CheckBox enabledCheckBox = null;
	Button flatButton = null;
	int minLevel = 0;
	int maxLevel = 100;
	SeekBar bassBoostSeekBar = null;
	TextView bassBoostLabel = null;
	SeekBar[] bandSliders = new SeekBar[8];
	TextView[] bandLabels = new TextView[8];
	int bandCount = 0;
	
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);

		// display the GUI
		setContentView(R.layout.equalizer_activity);
		
		// Enabled checkbox
		enabledCheckBox = (CheckBox)findViewById(R.id.enabled);
		enabledCheckBox.setOnCheckedChangeListener(this);
		
		// Flat button
		flatButton = (Button)findViewById(R.id.flat);
		flatButton.setOnClickListener(this);
		
		// bass boost seekbar
		bassBoostSeekBar = (SeekBar)findViewById(R.id.bass_boost);
		bassBoostSeekBar.setOnSeekBarChangeListener(this);
		
		// bass boost label
		bassBoostLabel = (TextView) findViewById(R.id.bass_boost_label);

		// equalizer sliders

		bandSliders[0] = (SeekBar)findViewById(R.id.slider_1);
		bandLabels[0] = (TextView)findViewById(R.id.slider_label_1);
		bandSliders[1] = (SeekBar)findViewById(R.id.slider_2);
		bandLabels[1] = (TextView)findViewById(R.id.slider_label_2);
		bandSliders[2] = (SeekBar)findViewById(R.id.slider_3);
		bandLabels[2] = (TextView)findViewById(R.id.slider_label_3);
		bandSliders[3] = (SeekBar)findViewById(R.id.slider_4);
		bandLabels[3] = (TextView)findViewById(R.id.slider_label_4);

		bandSliders[4] = (SeekBar)findViewById(R.id.slider_5);
		bandLabels[4] = (TextView)findViewById(R.id.slider_label_5);
		bandSliders[5] = (SeekBar)findViewById(R.id.slider_6);
		bandLabels[5] = (TextView)findViewById(R.id.slider_label_6);
		bandSliders[6] = (SeekBar)findViewById(R.id.slider_7);
		bandLabels[6] = (TextView)findViewById(R.id.slider_label_7);
		bandSliders[7] = (SeekBar)findViewById(R.id.slider_8);
		bandLabels[7] = (TextView)findViewById(R.id.slider_label_8);

		// The audio session ID is passed on through the intent and is crucial to
		// instantiate the equalizer and effects with the correct output.
		Intent i = getIntent();
		// A missing extra gives session 0.
		int session = i.getIntExtra("AudioSession", 0);
		
		// initialize the equalizer with the default settings
		equalizer = new Equalizer(0, session);
		if(equalizer != null)
		{
			equalizer.setEnabled(true);
			this.bandCount = equalizer.getNumberOfBands();
			
			short[] minLevelMax = equalizer.getBandLevelRange();
			this.minLevel = minLevelMax[0];
			this.maxLevel = minLevelMax[1];
			
			// initialize the Equalizer slider with the equalizer settings.
			for(int band = 0; band < this.bandCount && band < this.bandLabels.length && band < this.bandSliders.length; band++)
			{
				// Bands beyond the eight sliders are left without a control. Frequencies are in
				// milliHertz.
				int freqRange[] = equalizer.getBandFreqRange((short)band);
				SeekBar s = this.bandSliders[band];
				s.setOnSeekBarChangeListener(this);
				TextView l = this.bandLabels[band];
				l.setText(formatFrequency(freqRange[0]) + "-" + formatFrequency(freqRange[1]));
			}
		}
		// for now we hide the unused equalizer GUI items
		for(int band = this.bandCount; band < this.bandLabels.length && band < this.bandSliders.length; band++)
		{
			// Sliders past the device's band count are hidden.
			this.bandSliders[band].setVisibility(View.GONE);
			this.bandLabels[band].setVisibility(View.GONE);
		}

		// Bass boost object
		bassBoost = new BassBoost(0, session);
		if (bassBoost == null)
		{
			this.bassBoostSeekBar.setVisibility(View.GONE);
			this.bassBoostLabel.setVisibility(View.GONE);
		}
		
		// display the presets
		short presets = equalizer.getNumberOfPresets();
		List<String> presetList = new ArrayList<String>();
		// The list is built in preset order, so a spinner position is also the preset index.
		for(short preset = 0; preset < presets; preset++)
		{
			presetList.add(equalizer.getPresetName(preset));
		}

		// preset spinner
		Spinner presetSpinner = (Spinner)findViewById(R.id.preset_spinner);
		ArrayAdapter<String> spinnerAdapter = new ArrayAdapter<String>(this,
				android.R.layout.simple_spinner_item, presetList);
		spinnerAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		presetSpinner.setAdapter(spinnerAdapter);
		presetSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener()
		{

			// Apply the selected equalizer preset to the GUI and backend
			@Override
			public void onItemSelected(AdapterView<?> parent, View view,
					int position, long id)
			{
				// set the selected preset to the backend.
				equalizer.usePreset((short)position);
				// Update the GUI to reflect the new settings.
				refresh();
			}

			@Override
			public void onNothingSelected(AdapterView<?> parent)
			{
			}
			
		});

		// update the GUI with the current settings.
		refresh();
	}

	@Override
	protected void onDestroy()
	{
		super.onDestroy();
		// The effects hold native instances on the session; they go with the screen.
		equalizer.release();
		bassBoost.release();
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser)
	{
		// see if one of the equalizer sliders has moved and update
		// the equalizer if this is the case.
		if(seekBar == this.bassBoostSeekBar) {
			// Bass boost is enabled only above 0, and the progress is passed on unscaled as the
			// strength.
			this.bassBoost.setEnabled(progress > 0);
			this.bassBoost.setStrength((short)progress);
		} else {
			// equalizer
			if(this.equalizer != null)
			{
				// Progress 0..100 maps linearly onto the band level range in millibels.
				// Multiplying before dividing keeps integer precision. E.g. range -1500..1500 and
				// progress 75 give -1500 + 3000*75/100 = 750.
				int level = this.minLevel + (this.maxLevel - this.minLevel) * progress / 100;
				for(int band = 0; band < this.bandCount; band++)
				{
					// Only the slider matching seekBar is updated; a slider beyond bandCount
					// changes nothing.
					if(this.bandSliders[band] == seekBar)
					{
						this.equalizer.setBandLevel((short)band, (short)level);
						return;
					}
				}
			}
		}
	}

	/**
	 * Convenience method to format the frequency into Hz or kHz
	 * @param freq The frequency we need to format.
	 * @return A string containing a human-readable form of the given frequency.
	 */
	private static String formatFrequency(int freq)
	{
		// Frequencies arrive in milliHertz: 60000 gives "60Hz" and 14000000 gives "14kHz".
		// Anything under 1 Hz gives an empty label. Division truncates.
		if(freq < 1000)
		{
			return "";
		}

		if(freq < 1000000)	{
			return (freq / 1000) + "Hz";
		} else {
			return (freq / 1000000) + "kHz";
		}
	}
	
	/**
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStartTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStartTrackingTouch(SeekBar seekBar)
	{
		// ignore
	}

	/**
	 * @see android.widget.SeekBar.OnSeekBarChangeListener#onStopTrackingTouch(android.widget.SeekBar)
	 */
	@Override
	public void onStopTrackingTouch(SeekBar seekBar)
	{
		// ignore
	}

	/**
	 * Method to update the equalizer sliders to the backend.
	 */
	private void updateBandSliders() {
		for(int band = 0; band < this.bandCount && band < this.bandSliders.length; band++) {
			// The equalizer slider range is expected to be 0-100 so we
			// have to adjust accordingly.
			int level = 0;
			if(this.equalizer != null) {
				level = this.equalizer.getBandLevel((short)band);
			}				
			// Maps a level back to 0..100 with 50 as level 0. E.g. 750 in -1500..1500 gives
			// 100*750/3000 + 50 = 75. setProgress also fires onProgressChanged, which writes the
			// mapped level back to the equalizer.
			level = 100 * level / (this.maxLevel - this.minLevel) + 50;
			this.bandSliders[band].setProgress(level);
		}
	}
	
	private void updateBassBoost() {
		if(this.bassBoost != null) {
			this.bassBoostSeekBar.setProgress(this.bassBoost.getRoundedStrength());
		} else {
			this.bassBoostSeekBar.setProgress(0);
		}
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked)
	{
		// see if our checkbox has changed states and update the
		// equalizer accordingly.
		if(buttonView == this.enabledCheckBox) {
			this.equalizer.setEnabled(isChecked);
		}
	}

	@Override
	public void onClick(View v)
	{
		// did someone press the flat button?
		if(v == this.flatButton) {
			if(this.equalizer != null) {
				for(int band = 0; band < this.bandCount; band++) {
					// Level 0 flattens every band. Bass boost is switched off and zeroed, then the
					// GUI is reloaded.
					this.equalizer.setBandLevel((short)band, (short)0);
				}
			}
			if(this.bassBoost != null) {
			this.bassBoost.setEnabled(false);
			this.bassBoost.setStrength((short)0);
			}
			refresh();
		}
	}
	
	public void refresh()
	{
		updateBandSliders();
		updateBassBoost();
		// setChecked fires onCheckedChanged when the state differs, which re-applies the same
		// value to the equalizer.
		this.enabledCheckBox.setChecked(this.equalizer.getEnabled());
	}
}
