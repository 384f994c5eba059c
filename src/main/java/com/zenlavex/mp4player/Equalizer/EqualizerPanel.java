package com.zenlavex.mp4player.Equalizer;

import android.content.Context;
import android.media.audiofx.BassBoost;
import android.media.audiofx.Equalizer;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.afollestad.materialdialogs.MaterialDialog;
import com.zenlavex.mp4player.VideoPlayer.DemoPlayer;

import java.util.ArrayList;
import java.util.List;

import saxvideoplayer.playit.player.video.R;

/**
 * Equalizer controls embedded in the DemoPlayer layout: band sliders, bass boost, enable checkbox,
 * flat and reset buttons, and a preset list dialog.
 */
public final class EqualizerPanel implements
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
	public TextView resetButton;
	DemoPlayer player;
	public TextView okButton;

	private final LinearLayout equalizerLayout;

	public EqualizerPanel(final Context context, final int audioSessionId) {
		super();

		// context must be a DemoPlayer; all views below are looked up in its layout.
		player = (DemoPlayer) context;

		enabledCheckBox = (CheckBox) player.findViewById(R.id.enabled);
		enabledCheckBox.setOnCheckedChangeListener(this);

		flatButton = (Button) player.findViewById(R.id.flat);
		flatButton.setOnClickListener(this);

		resetButton = (TextView) player.findViewById(R.id.reset);
		okButton = (TextView)player.findViewById(R.id.ok);

		resetButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				reset();
			}
		});

		equalizerLayout = (LinearLayout) player.findViewById(R.id.equalizer_layout);

		// bass boost seekbar
		bassBoostSeekBar = (SeekBar) player.findViewById(R.id.bass_boost);
		// The layout may lack the bass boost seekbar.
		if (bassBoostSeekBar != null)
			bassBoostSeekBar.setOnSeekBarChangeListener(this);

		// bass boost label
		bassBoostLabel = (TextView) player.findViewById(R.id.bass_boost_label);

		// equalizer sliders
		{
			bandSliders[0] = (SeekBar) player.findViewById(R.id.slider_1);
			bandLabels[0] = (TextView) player.findViewById(R.id.slider_label_1);
			bandSliders[1] = (SeekBar) player.findViewById(R.id.slider_2);
			bandLabels[1] = (TextView) player.findViewById(R.id.slider_label_2);
			bandSliders[2] = (SeekBar) player.findViewById(R.id.slider_3);
			bandLabels[2] = (TextView) player.findViewById(R.id.slider_label_3);

			bandSliders[3] = (SeekBar) player.findViewById(R.id.slider_4);
			bandLabels[3] = (TextView) player.findViewById(R.id.slider_label_4);
			bandSliders[4] = (SeekBar) player.findViewById(R.id.slider_5);
			bandLabels[4] = (TextView) player.findViewById(R.id.slider_label_5);
			bandSliders[5] = (SeekBar) player.findViewById(R.id.slider_6);
			bandLabels[5] = (TextView) player.findViewById(R.id.slider_label_6);

			bandSliders[6] = (SeekBar) player.findViewById(R.id.slider_7);
			bandLabels[6] = (TextView) player.findViewById(R.id.slider_label_7);
			bandSliders[7] = (SeekBar) player.findViewById(R.id.slider_8);
			bandLabels[7] = (TextView) player.findViewById(R.id.slider_label_8);
		}

		// Any failure while creating or querying the effects skips every remaining step, including
		// hiding unused sliders, the preset list and the first refresh.
		try {
			// initialize the equalizer with the default settings
			equalizer = new Equalizer(0, audioSessionId);
			if (equalizer != null) {

				// Starts from the effect's own enabled state; the listener then re-applies that
				// same value.
				enabledCheckBox.setChecked(equalizer.getEnabled());

				bandCount = equalizer.getNumberOfBands();

				short[] minLevelMax = equalizer.getBandLevelRange();
				minLevel = minLevelMax[0];
				maxLevel = minLevelMax[1];

				// initialize the Equalizer slider with the equalizer settings.
				for (int band = 0; band < this.bandCount && band < this.bandLabels.length && band < this.bandSliders.length; band++) {
					// Frequencies are in milliHertz. Bands beyond the eight sliders get no
					// control.
					final int[] freqRange = equalizer.getBandFreqRange((short) band);
					final SeekBar s = this.bandSliders[band];
					s.setOnSeekBarChangeListener(this);
					final TextView l = this.bandLabels[band];
					l.setText(formatFrequency(freqRange[0]) + "-" + formatFrequency(freqRange[1]));
				}
			}
			// for now we hide the unused equalizer GUI items
			for (int band = this.bandCount; band < this.bandLabels.length && band < this.bandSliders.length; band++) {
				this.bandSliders[band].setVisibility(View.GONE);
				this.bandLabels[band].setVisibility(View.GONE);
			}

			// Bass boost object
			bassBoost = new BassBoost(0, audioSessionId);
			if (bassBoost == null) {
				this.bassBoostSeekBar.setVisibility(View.GONE);
				this.bassBoostLabel.setVisibility(View.GONE);
			}

			// display the presets
			short presets = equalizer.getNumberOfPresets();
			final List<String> presetList = new ArrayList<String>();
			// Built in preset order, so the chosen list position is the preset index.
			for (short preset = 0; preset < presets; preset++) {
				presetList.add(equalizer.getPresetName(preset));
			}

			TextView presetsButton = (TextView) player.findViewById(R.id.presets);
			presetsButton.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					MaterialDialog.Builder builder = new MaterialDialog.Builder(player);
					builder.autoDismiss(false);
					builder.title(R.string.subtitle)
							.items(presetList)
							.itemsCallback(new MaterialDialog.ListCallback() {
								@Override
								public void onSelection(MaterialDialog dialog, View view, int which, CharSequence text) {
									// which is the list position, and therefore the preset index.
									equalizer.usePreset((short)which);
									// Update the GUI to reflect the new settings.
									refresh();
								}
							});
					builder.show();
				}
			});

			// update the GUI with the current settings.
			refresh();
		} catch (Exception e) {
			// audio effects unavailable; the panel stays without them
		}

	}

	public final void setLayoutVisible(final boolean state) {
		equalizerLayout.setVisibility(state ? View.VISIBLE : View.GONE);
	}

	@Override
	public final void onProgressChanged(final SeekBar seekBar, final int progress, final boolean fromUser)
	{
		try {
			// see if one of the equalizer sliders has moved and update
			// the equalizer if this is the case.
			if(seekBar == bassBoostSeekBar) {
				// Bass boost is enabled only above 0, with progress passed on unscaled as the
				// strength.
				bassBoost.setEnabled(progress > 0);
				bassBoost.setStrength((short)progress);
			} else {
				// equalizer
				if(equalizer != null)
				{
					// Progress 0..100 maps linearly onto the band level range. E.g. -1500..1500 at
					// progress 75 gives -1500 + 3000*75/100 = 750. Multiplying first keeps integer
					// precision.
					final int level = minLevel + (maxLevel - minLevel) * progress / 100;
					for(int band = 0; band < bandCount; band++)
					{
						if(bandSliders[band] == seekBar)
						{
							equalizer.setBandLevel((short)band, (short)level);
							return;
						}
					}
				}
			}
		} catch (Exception e) {
			// ignore effect errors
		}

	}

	/**
	 * Convenience method to format the frequency into Hz or kHz
	 * @param freq The frequency we need to format.
	 * @return A string containing a human-readable form of the given frequency.
	 */
	private static String formatFrequency(final int freq)
	{
		// Input is milliHertz: 60000 gives "60Hz", 14000000 gives "14kHz", and anything below 1000
		// an empty label.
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
	 * Method to update the equalizer sliders to the backend.
	 */
	private final void updateBandSliders() {
		for(int band = 0; band < this.bandCount && band < this.bandSliders.length; band++) {
			// The equalizer slider range is expected to be 0-100 so we
			// have to adjust accordingly.
			int level = 0;
			if(this.equalizer != null) {
				level = this.equalizer.getBandLevel((short)band);
			}				
			// Inverse mapping with 50 as level 0. E.g. 750 in -1500..1500 gives 75. setProgress
			// fires onProgressChanged, which writes the mapped level back.
			level = 100 * level / (this.maxLevel - this.minLevel) + 50;
			this.bandSliders[band].setProgress(level);
		}
	}
	
	private final void updateBassBoost() {
		// The layout may lack the bass boost seekbar.
		if(this.bassBoostSeekBar == null) return;
		if(this.bassBoost != null) {
			this.bassBoostSeekBar.setProgress(this.bassBoost.getRoundedStrength());
		} else {
			this.bassBoostSeekBar.setProgress(0);
		}
	}

	@Override
	public final void onCheckedChanged(final CompoundButton buttonView, final boolean isChecked)
	{
		// see if our checkbox has changed states and update the
		// equalizer accordingly.
		if(buttonView == this.enabledCheckBox && equalizer!=null) {
			this.equalizer.setEnabled(isChecked);
		}
	}

	@Override
	public final void onClick(final View v)
	{
		// did someone press the flat button?
		if(v == flatButton) {
			reset();
		}
	}
	
	public final void refresh()
	{
		// A failure in one step skips the later ones, leaving the bass boost and checkbox as they
		// were.
		try {
			updateBandSliders();
			updateBassBoost();
			this.enabledCheckBox.setChecked(this.equalizer.getEnabled());
		} catch (Exception e) {
			// ignore effect errors
		}

	}

	public final void reset() {
		if (equalizer != null) {
			for (int band = 0; band < this.bandCount; band++) {
				// Level 0 flattens every band. Bass boost is switched off and zeroed, then the GUI
				// is reloaded.
				this.equalizer.setBandLevel((short) band, (short) 0);
			}
		}
		if (this.bassBoost != null) {
			this.bassBoost.setEnabled(false);
			this.bassBoost.setStrength((short) 0);
		}
		refresh();
	}

	// Releases the effects' native instances; the panel's owner calls it when it goes away.
	public final void release() {
		if (equalizer != null) {
			equalizer.release();
		}
		if (bassBoost != null) {
			bassBoost.release();
		}
	}

	@Override
	public final void onStartTrackingTouch(final SeekBar seekBar) {

	}

	@Override
	public final void onStopTrackingTouch(final SeekBar seekBar) {

	}
}
