/*
 * Switch listener that picks the reading voice: a checked switch selects the non-male voice.
 */
package app.bible.ui;

import android.widget.CompoundButton;

import com.zenbedor.castellino.bible_kjv.Reader;

public final class VoiceCheckListener implements CompoundButton.OnCheckedChangeListener{
    public final Reader reader;

public VoiceCheckListener(Reader reader){
    this.reader=reader;
}
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        reader.isMaleVoice = !isChecked;
        // Saved as isMaleVoiceSelected, the inverse of the switch state.
        reader.preferences.edit().putBoolean("isMaleVoiceSelected",reader.isMaleVoice).apply();
        // Any speech in progress is stopped before the new voice is applied.
        if(reader.textToSpeech.isSpeaking()){
            reader.stopPlayback();
        }
        reader.updateVoice();
    }
}
