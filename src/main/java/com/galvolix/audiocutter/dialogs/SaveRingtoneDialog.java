/*
 * Asks for a file name and a sound type before saving, proposing "<base name> <type name>" as the
 * default name. The type names are loaded from string resources in the spinner's index order.
 * Picking a different type refreshes the proposed name only while the field still holds the
 * previous proposal, so a name the user typed is kept. Save sends the field's text as obj and the
 * spinner position as arg1 through the given Message, then dismisses. Cancel only dismisses.
 */
package com.galvolix.audiocutter.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.os.Message;
import android.text.Editable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Spinner;

import java.util.ArrayList;

import com.lannoza.audioeditor.R;
import com.galvolix.audiocutter.util.StringIds;

public class SaveRingtoneDialog extends Dialog { 
  // 0: Music
  // 1: Alarm
  // 2: Notification
  // 3: Ringtone
  private Spinner typeSpinner; 

  private EditText fileNameInput; 
  private String baseName; 
  /**
   * Position of the type whose name was last written into the file name. updateFileName compares
   * against it to tell whether the user has edited the name.
   */
  private int selectedType; 
  
  private ArrayList<String> typeNames; 
  private Message callback; 
  
  /**
   * obj is the Editable that getText returns, and arg1 is a spinner index in the same order as
   * typeNames.
   */
  private View.OnClickListener saveClickListener = new View.OnClickListener() { 
      @Override
      public void onClick(View view) { 
        callback.obj = fileNameInput.getText(); 
        callback.arg1 = typeSpinner.getSelectedItemPosition(); 
        callback.sendToTarget(); 
        dismiss(); 
      } 
    }; 

  private View.OnClickListener cancelClickListener = new View.OnClickListener() { 
      @Override
      public void onClick(View view) { 
        dismiss(); 
      } 
    }; 
  
  /**
   * When checkType is true, it rebuilds the name for the previously recorded type and stops if the
   * field no longer matches it exactly. For example, with base "song" and Music recorded, "song
   * Music" is replaced by "song Alarm" when Alarm is picked, but "my tone" is left alone.
   * Otherwise it writes base plus a space plus the current type and records the position.
   */
  private void updateFileName(boolean checkType) { 
    if (checkType) { 
      Editable text = fileNameInput.getText(); 
      StringBuilder sb = new StringBuilder(); 
      sb.append(baseName).append(" ").append(typeNames.get(selectedType)); 
      String newFilename = sb.toString(); 
      if (!newFilename.contentEquals(text)) {
        return; 
      }
    } 

    int position = typeSpinner.getSelectedItemPosition(); 
    String typeName = typeNames.get(position); 
    StringBuilder newName = new StringBuilder(); 
    newName.append(baseName).append(" ").append(typeName); 
    fileNameInput.setText(newName.toString()); 
    selectedType = typeSpinner.getSelectedItemPosition(); 
  } 
  
  public SaveRingtoneDialog(Context context, Resources resources, String filename, Message resultMsg) { 
    super(context); 

    // The layout must be set before the findViewById calls below, which look up views in it.
    setContentView(R.layout.aud_cut_file_save);
    setTitle(resources.getString(StringIds.audcut_file_save_title)); 
    typeNames = new ArrayList<String>();
    typeNames.add(resources.getString(StringIds.audcut_type_music));
    typeNames.add(resources.getString(StringIds.audcut_type_alarm));
    typeNames.add(resources.getString(StringIds.audcut_type_notification));
    typeNames.add(resources.getString(StringIds.audcut_type_ringtone));

    fileNameInput = (EditText)findViewById(R.id.audcut_filename); 
    baseName = filename; 

    ArrayAdapter<String> typeAdapter = new ArrayAdapter<String>(context, android.R.layout.simple_spinner_item, typeNames); 
    typeAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item); 
    typeSpinner = (Spinner)findViewById(R.id.audcut_ringtone_type); 
    typeSpinner.setAdapter(typeAdapter); 
    typeSpinner.setSelection(0); 
    selectedType = 0; 

    // Writes the first proposal before the selection listener is attached.
    updateFileName(false); 

    // If the spinner reports its initial selection here, the check in updateFileName finds the
    // field unchanged and rewrites the same name.
    typeSpinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() { 
        @Override
        public void onItemSelected(AdapterView<?> parent, View view, int position, long id) { 
          updateFileName(true); 
        } 

        @Override
        public void onNothingSelected(AdapterView<?> parent) { 
          
        } 
      }); 
    

    Button saveButton = (Button)findViewById(R.id.audcut_save); 
    saveButton.setOnClickListener(saveClickListener); 
    
    Button cancelButton = (Button)findViewById(R.id.audcut_cancel); 
    cancelButton.setOnClickListener(cancelClickListener); 
    
    // The listeners read callback only when clicked, so setting it last still works.
    callback = resultMsg; 
  } 
}
