/*
 * Lists the files under a docs folder inside a secure storage path and opens a chosen file in
 * PicselViewer, passing the view picked in a spinner and a set of feature flags. onCreate checks
 * external storage first; only when a primary drive exists does it build the root folder, the file
 * list, the spinner and the option state, so those fields stay null otherwise. The checkbox
 * handler keeps the int flags and the spinner contents in step, with the print entry taken out of
 * the list while printing is off, and adjustSpinnerId maps the shortened positions back to
 * ViewMode ordinals. The current folder and flags survive recreation through the saved-instance
 * bundle.
 */
package net.quaritor.surf.ue2fileviewer;

import android.app.ListActivity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.valrofen.tgv.lib.TGVExternalStorage;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;

import net.quaritor.surf.R;

public class UE2FvSample extends ListActivity {

    /**
     * Keys for the saved-instance bundle: one for the current directory path and one int per
     * option flag, written in onSaveInstanceState and read back in onCreate.
     */
    private final static String CURRENT_DIR = "CURRENT_DIR";
    private final static String CBOX_EDIT = "CBOX_EDIT";
    private final static String CBOX_COLUMN_RESIZE = "CBOX_COLUMN_RESIZE";
    private final static String CBOX_EMAIL = "CBOX_EMAIL";
    private final static String CBOX_PRINT = "CBOX_PRINT";
    private final static String CBOX_SAVE = "CBOX_SAVE";
    private final static String CBOX_SAVEAS = "CBOX_SAVEAS";
    private final static String CBOX_UPLOAD = "CBOX_UPLOAD";
    private final static String CBOX_UPLOADAS = "CBOX_UPLOADAS";
    private final static String CBOX_PDFEXPORT = "CBOX_PDFEXPORT";
    private final static String CBOX_CLIPBOARD = "CBOX_CLIPBOARD";

    private FileAdapter fileAdapter;
    /**
     * Base of the browsable tree, the docs folder under the secure path; pressing back while in
     * this folder finishes the activity instead of going up.
     */
    private File ROOT_DIR;
    /**
     * Folder whose contents fileAdapter shows; changed through changeDir and restored from the
     * bundle on recreation.
     */
    private File currentDirectory;
    private Spinner spinner;
    private ArrayAdapter<CharSequence> adapter;
    /**
     * Mutable copy of the views array that backs adapter, so the print entry can be taken out and
     * put back at its ViewMode position.
     */
    private LinkedList<CharSequence> spinnerList;
    /**
     * True once the spinner has launched the visual explorer; onPause uses it to move the
     * selection back to the document view.
     */
    private boolean startedVisualExplorer;

    private ImageButton configButton ;
    private ScrollView configScroll ;
    private TGVExternalStorage extStorageObj;


     // options

    private int enableEditing = 1;
    /**
     * These flags, like enableEditing above, hold 1 for on and 0 for off and go unchanged into
     * intent extras; column resizing and both upload options start off.
     */
    private int enableColumnResizing = 0;
    private int enableEmail = 1;
    private int enablePrint = 1;
    private int enableSave = 1;
    private int enableSaveAs = 1;
    private int enableUpload = 0;
    private int enableUploadAs = 0;
    private int enablePdfExport = 1;
    private int enableClipboard = 1;
    /**
     * Label of the print entry, kept while it is out of spinnerList so checking the print box can
     * reinsert the same text; null until removeSpinnerItems has run with printing off.
     */
    private CharSequence printerListElement;

    /**
     * Copies every option flag into the intent under its ENABLE_ key as 1 or 0; both the visual
     * explorer launch and a file open call it, so the viewer gets the same settings either way.
     */
    private void addIntentFeatures(Intent intent) {
        intent.putExtra("ENABLE_EDIT", enableEditing);
        intent.putExtra("ENABLE_COLUMN_RESIZE", enableColumnResizing);
        intent.putExtra("ENABLE_EMAIL", enableEmail);
        intent.putExtra("ENABLE_PRINT", enablePrint);
        intent.putExtra("ENABLE_SAVE", enableSave);
        intent.putExtra("ENABLE_SAVEAS", enableSaveAs);
        intent.putExtra("ENABLE_UPLOAD", enableUpload);
        intent.putExtra("ENABLE_UPLOADAS", enableUploadAs);
        intent.putExtra("ENABLE_PDF_EXPORT", enablePdfExport);
        intent.putExtra("ENABLE_CLIPBOARD", enableClipboard);
    }

    /**
     * Turns a spinner position into a ViewMode ordinal. While printing is off the print entry is
     * missing, so every position from DOCUMENT_PRINT_VIEW's slot onward is one short: with print
     * hidden, position 3 (the last entry) becomes 4, VISUAL_EXPLORER_VIEW, while position 1 stays
     * DOCUMENT_INFO_VIEW.
     */
    private int adjustSpinnerId(int viewId) {
        if (enablePrint == 0  &&  viewId >= ViewMode.DOCUMENT_PRINT_VIEW.ordinal()) {
            ++viewId;
        }
        return viewId;
    }
    /**
     * Replaces the list contents with the entries of dir that pass the dot-name filter, then sorts
     * them folders first and redraws.
     */
    private void changeDir(File dir) {
        // Change current dir
        currentDirectory = dir;

        // Clear current list
        fileAdapter.clear();

        File[] files = currentDirectory.listFiles(filter);

        // listFiles gives null for a folder that cannot be listed; the list then simply stays
        // empty.
        if(files != null) {
            for(File f : files) {
                fileAdapter.add(f);
            }
        }

        // Sort and refresh the list
        fileAdapter.sort(comp);
        fileAdapter.notifyDataSetChanged();
    }
    /**
     * Takes the print entry out of the spinner when printing is off, saving its label first so it
     * can be reinserted. A selection past the removed slot moves down one so the same view stays
     * selected, e.g. slideshow at position 3 becomes 2. With printing on nothing changes.
     */
    private void removeSpinnerItems() {
        if (enablePrint == 0) {
            printerListElement = spinnerList.get(ViewMode.DOCUMENT_PRINT_VIEW.ordinal());
            spinnerList.remove(ViewMode.DOCUMENT_PRINT_VIEW.ordinal());
            if (spinner.getSelectedItemPosition() > ViewMode.DOCUMENT_PRINT_VIEW.ordinal()) {
                spinner.setSelection(spinner.getSelectedItemPosition() - 1);
            }
        }
    }
    /**
     * Sets a checkbox's state and whether it can be used, returning quietly if the id is not in
     * the current layout. setChecked does not run the click handler, so callers set the matching
     * flag themselves.
     */
    private void setCheckbox(int checkboxId, boolean checked, boolean enabled) {
        CheckBox box = (CheckBox) findViewById(checkboxId);
        if (box == null) {
            return;
        }
        box.setChecked(checked);
        box.setEnabled(enabled);
    }
    /**
     * Click handler for the option checkboxes: each box maps its new checked state to a 1/0 flag,
     * and the edit and print boxes also change other boxes or the spinner.
     */
    public void onCheckboxClicked(View view) {
        boolean checked = ((CheckBox) view).isChecked();
        switch (view.getId()) {
            // Editing on checks save, save-as and clipboard, clears both upload options and greys
            // out column resizing with its flag at 0; editing off greys out and clears all of
            // those and instead checks and enables column resizing.
            case R.id.checkbox_edit:
                if (checked) {
                    enableEditing = 1;
                    setCheckbox(R.id.checkbox_save, true, true) ;
                    enableSave = 1;
                    setCheckbox(R.id.checkbox_saveAs, true, true) ;
                    enableSaveAs = 1;
                    setCheckbox(R.id.checkbox_upload, false, true) ;
                    enableUpload = 0;
                    setCheckbox(R.id.checkbox_uploadAs, false, true) ;
                    enableUploadAs = 0;
                    setCheckbox(R.id.checkbox_clipboard, true, true) ;
                    enableClipboard = 1;
                    setCheckbox(R.id.checkbox_columnResize, false, false) ;
                    enableColumnResizing = 0;
                } else {
                    enableEditing = 0;
                    setCheckbox(R.id.checkbox_save, false, false) ;
                    enableSave = 0;
                    setCheckbox(R.id.checkbox_saveAs, false, false) ;
                    enableSaveAs = 0;
                    setCheckbox(R.id.checkbox_upload, false, false) ;
                    enableUpload = 0;
                    setCheckbox(R.id.checkbox_uploadAs, false, false) ;
                    enableUploadAs = 0;
                    setCheckbox(R.id.checkbox_clipboard, false, false) ;
                    enableClipboard = 0;
                    setCheckbox(R.id.checkbox_columnResize, true, true) ;
                    enableColumnResizing = 1;
                }
                break;
            case R.id.checkbox_columnResize:
                if (checked) {
                    enableColumnResizing = 1;
                } else {
                    enableColumnResizing = 0;
                }
                break;
            case R.id.checkbox_email:
                if (checked) {
                    enableEmail = 1;
                } else {
                    enableEmail = 0;
                }
                break;
            // Order matters when print is turned on: the label goes back in at its ViewMode slot,
            // then adjustSpinnerId, still seeing enablePrint as 0, shifts the selection up one so
            // it keeps pointing at the same view, and only then is the flag set. E.g. slideshow at
            // position 2 moves to position 3.
            case R.id.checkbox_print:
                if (checked) {
                    spinnerList.add(ViewMode.DOCUMENT_PRINT_VIEW.ordinal(), printerListElement);
                    spinner.setSelection(adjustSpinnerId(spinner.getSelectedItemPosition()));
                    enablePrint = 1;
                }
                else{
                    // The flag is cleared first because removeSpinnerItems only acts when
                    // enablePrint is 0.
                    enablePrint = 0;
                    removeSpinnerItems();
                }
                // adapter is backed by spinnerList, so the spinner shows the added or removed
                // entry only after this notification.
                adapter.notifyDataSetChanged();
                break;
            case R.id.checkbox_save:
                if (checked) {
                    enableSave = 1;
                } else {
                    enableSave = 0;
                }
                break;
            case R.id.checkbox_saveAs:
                if (checked) {
                    enableSaveAs = 1;
                } else {
                    enableSaveAs = 0;
                }
                break;
            case R.id.checkbox_upload:
                if (checked) {
                    enableUpload = 1;
                } else {
                    enableUpload = 0;
                }
                break;
            case R.id.checkbox_uploadAs:
                if (checked) {
                    enableUploadAs = 1;
                } else {
                    enableUploadAs = 0;
                }
                break;
            case R.id.checkbox_pdfExport:
                if (checked) {
                    enablePdfExport = 1;
                } else {
                    enablePdfExport = 0;
                }
                break;
            case R.id.checkbox_clipboard:
                if (checked) {
                    enableClipboard = 1;
                } else {
                    enableClipboard = 0;
                }
                // The clipboard box also sets column resizing
                if (checked) {
                    enableColumnResizing = 1;
                } else {
                    enableColumnResizing = 0;
                }
                break;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.file_picker);


        TGVExternalStorage.resetTGVExternalStorageObject();
        extStorageObj = TGVExternalStorage.getTGVExternalStorageObject(getApplicationInfo().dataDir);

        // Without a primary external drive only the dialog is shown; its OK button finishes the
        // activity, and every field set in the else branch stays null.
        if ((extStorageObj == null) || (extStorageObj.getPrimaryExternalDrive() == null)) {
            SdCardSharedDialog dlg = new SdCardSharedDialog(this, R.string.sdcard_shared);
            dlg.show();
        } else {
            SecureFileAccess secureFileAccessObj = new SecureFileAccess();
            // The root is the docs folder under the secure path; mkdirs below creates it together
            // with any missing parents.
            ROOT_DIR = new File(secureFileAccessObj.getSecurePath() + "/docs");
            currentDirectory = ROOT_DIR;

            {

                File dir = new File(ROOT_DIR.toString());
                try {
                    // mkdirs reports ordinary failure by returning false, which is not logged;
                    // only a thrown exception reaches the catch.
                    dir.mkdirs();
                }
                catch(Exception ex) {
                    Log.d("UE2FvSample", "Cannot create temporary storage directory '" + ROOT_DIR.toString()+"'");
                }
            }

            // A missing or empty root only raises a toast; the activity carries on and shows an
            // empty list.
            File[] rootFiles = ROOT_DIR.listFiles();
            if (rootFiles == null || rootFiles.length == 0) {
                String errorMessage = "'" + extStorageObj.getPrimaryExternalDrive() + "'/secure/docs' " + getResources().getString(R.string.secure_folderEmpty);

                Toast.makeText(this, errorMessage, Toast.LENGTH_LONG).show();
            }


            // A directory saved before recreation replaces the root as the starting folder, so the
            // first listing below shows where the user was.
            if (savedInstanceState != null && savedInstanceState.getString(CURRENT_DIR) != null) {
                currentDirectory = new File(savedInstanceState.getString(CURRENT_DIR));
            }

            configButton = (ImageButton) findViewById(R.id.config);
            // Toggles the options panel. configScroll is assigned further down, which works
            // because a click can only arrive after onCreate has returned.
            configButton.setOnClickListener(new View.OnClickListener(){

                @Override
                public void onClick(View v) {
                    if(configScroll.getVisibility() == View.GONE)
                        configScroll.setVisibility(View.VISIBLE);
                    else
                        configScroll.setVisibility(View.GONE);
                }
            });

            File[] files = currentDirectory.listFiles(filter);


            // A null listFiles result becomes an empty array. The array is copied into a
            // LinkedList because ArrayAdapter's clear and add, used by changeDir, throw on the
            // fixed-size list from Arrays.asList.
            LinkedList<File> fileList = new LinkedList<File>(Arrays.asList(files != null ? files : new File[0]));
            fileAdapter = new FileAdapter(this, fileList);
            fileAdapter.sort(comp);

            setListAdapter(fileAdapter);
            // The list stays hidden until the spinner selects something other than the visual
            // explorer; Spinner reports its first selection through onItemSelected, which then
            // shows it.
            getListView().setVisibility(View.INVISIBLE);


            spinner = (Spinner) findViewById(R.id.view_spinner);
            // Create an ArrayAdapter using the string array and a default spinner layout
            CharSequence[] list = getResources().getTextArray(R.array.views_array);
            // Copied into a LinkedList since the fixed-size view of the array cannot take the
            // removal and reinsertion of the print entry.
            spinnerList = new LinkedList<CharSequence>(Arrays.asList(list));

            adapter = new ArrayAdapter<CharSequence>(this, android.R.layout.simple_spinner_item, spinnerList);

            // Specify the layout to use when the list of choices appears
            adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
            // Apply the adapter to the spinner
            spinner.setAdapter(adapter);
            startedVisualExplorer = false;

            spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {

                @Override
                public void onItemSelected (AdapterView<?> parent, View itemView, int position, long id) {
                    // The position is mapped to a ViewMode first, so this check still finds the
                    // explorer while the print entry is hidden. The explorer opens PicselViewer
                    // with only the feature flags and no file.
                    if (adjustSpinnerId(position) == ViewMode.VISUAL_EXPLORER_VIEW.ordinal()) {
                        getListView().setVisibility(View.INVISIBLE);
                        Intent intent = new Intent();
                        intent.setClass(UE2FvSample.this, PicselViewer.class);

                        addIntentFeatures(intent);

                        startActivity(intent);
                        startedVisualExplorer = true;
                    }
                    else {
                        getListView().setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onNothingSelected(AdapterView<?> parent) {
                }

            });

            configScroll = (ScrollView) findViewById(R.id.configScroll);

            // Flags are restored after the spinner is built and before removeSpinnerItems, so a
            // saved print-off state drops the print entry again. Bundle.getInt yields 0 for a
            // missing key.
            if (savedInstanceState != null) {
                enableEditing = savedInstanceState.getInt(CBOX_EDIT);
                enableColumnResizing = savedInstanceState.getInt(CBOX_COLUMN_RESIZE);
                enableEmail = savedInstanceState.getInt(CBOX_EMAIL);
                enablePrint = savedInstanceState.getInt(CBOX_PRINT);
                enableSave = savedInstanceState.getInt(CBOX_SAVE);
                enableSaveAs = savedInstanceState.getInt(CBOX_SAVEAS);
                enableUpload = savedInstanceState.getInt(CBOX_UPLOAD);
                enableUploadAs = savedInstanceState.getInt(CBOX_UPLOADAS);
                enablePdfExport = savedInstanceState.getInt(CBOX_PDFEXPORT);
                enableClipboard = savedInstanceState.getInt(CBOX_CLIPBOARD);
            }
            removeSpinnerItems();
        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (extStorageObj != null) {
            extStorageObj = null;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {

            // Back first closes the options panel if it is open, consuming the key without
            // changing folder.
            if(configScroll.getVisibility() == View.VISIBLE)
            {
                configScroll.setVisibility(View.GONE);
                return true;
            }

            // If we are at the root dir, finish. Otherwise, go up one.
            if(ROOT_DIR.toString().equals(currentDirectory.getAbsolutePath())) {
                finish();
            } else {
                changeDir(currentDirectory.getParentFile());
            }

            return true;
        }
        // Other keys return false, so they are not reported as handled.
        return false;
    }
    @Override
    protected void onListItemClick (ListView l, View v, int position, long id)
    {
        File file = (File)l.getAdapter().getItem(position);

        // A file on the primary drive is not opened while external storage is in the MEDIA_SHARED
        // state, where it is shared over USB; only a toast is shown then.
        String externalStorageState = Environment.getExternalStorageState();
        if (file.toString().startsWith(extStorageObj.getPrimaryExternalDrive()) &&
            externalStorageState.equals(Environment.MEDIA_SHARED)) {
            Toast.makeText(this, R.string.sdcard_shared, Toast.LENGTH_LONG).show();
        } else {
            if (file.isDirectory()) {
                changeDir(file);
            }
            else {
                Intent intent = new Intent(android.content.Intent.ACTION_VIEW,
                    Uri.fromFile(file));
                intent.setClass(this, PicselViewer.class);
                // VIEW carries the ViewMode ordinal of the spinner choice. ArrayAdapter uses
                // positions as item ids, so with print hidden and the third entry chosen, id 2
                // becomes 3, DOCUMENT_SLIDESHOW_VIEW.
                intent.putExtra("VIEW", adjustSpinnerId((int)spinner.getSelectedItemId()) );
                intent.putExtra("FILE_NAME", file.getName());

                addIntentFeatures(intent);
                startActivity(intent);
            }
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        switch (item.getItemId()) {
        case android.R.id.home:
            // Root dir!
            changeDir(ROOT_DIR);
            return true;
        default:
            // Unhandled menu items return false so other handlers can take them.
            return false;
        }
    }

    @Override
    public void onPause() {
        // Spinner does not report reselecting the current item, so after the explorer was launched
        // the selection goes back to the document view; choosing the explorer again later then
        // fires onItemSelected once more.
        if (startedVisualExplorer) {
            spinner.setSelection(ViewMode.DOCUMENT_VIEW.ordinal());
        }
        startedVisualExplorer = false;
        super.onPause();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // currentDirectory is null when onCreate stopped at the storage dialog, so the path is
        // saved only when set.
        if (currentDirectory != null) {
            outState.putString(CURRENT_DIR, currentDirectory.toString());
        }
        outState.putInt(CBOX_EDIT, enableEditing);
        outState.putInt(CBOX_COLUMN_RESIZE, enableColumnResizing);
        outState.putInt(CBOX_EMAIL, enableEmail);
        outState.putInt(CBOX_PRINT, enablePrint);
        outState.putInt(CBOX_SAVE, enableSave);
        outState.putInt(CBOX_SAVEAS, enableSaveAs);
        outState.putInt(CBOX_UPLOAD, enableUpload);
        outState.putInt(CBOX_UPLOADAS, enableUploadAs);
        outState.putInt(CBOX_PDFEXPORT, enablePdfExport);
        outState.putInt(CBOX_CLIPBOARD, enableClipboard);
        super.onSaveInstanceState(outState);
    }

    // Compare based on type first. Return directories first, also sort the list
    // alphabetically
    private final Comparator<File> comp = new Comparator<File>() {
        // Both branches compare the lowercased full path, so within one folder 'apple' sorts
        // before 'Banana' even though plain string order puts 'B' before 'a'.
        @Override
        public int compare(File f1, File f2) {
            if (f1.isDirectory() && f2.isDirectory()) {
                return f1.toString().toLowerCase()
                        .compareTo(f2.toString().toLowerCase());
            } else if (f1.isDirectory()) {
                return -1;
            } else if (f2.isDirectory()) {
                return 1;
            }
            return f1.toString().toLowerCase()
                    .compareTo(f2.toString().toLowerCase());
        }
    };

    /**
     * Hides names starting with a dot, such as '.nomedia', in every listing made by changeDir and
     * onCreate.
     */
    private final FilenameFilter filter = new FilenameFilter() {
        @Override
        public boolean accept(File dir, String name) {
            return !name.startsWith(".");
        }
    };

    private class FileAdapter extends ArrayAdapter<File> {

        private LayoutInflater inflater;

        public FileAdapter(Context context, List<File> objects) {
            super(context, android.R.layout.simple_list_item_1, objects);
            inflater = (LayoutInflater) context
                    .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {

            TextView view;

            // A row handed back by the list is reused; a new one is inflated only when none is
            // given.
            if (convertView == null) {
                convertView = inflater.inflate(
                        android.R.layout.simple_list_item_1, parent, false);
            }

            view = (TextView) convertView;
            // Only the file name is shown, although sorting uses the full path.
            view.setText(getItem(position).getName());

            return view;
        }
    }

    // enum definitions
    public enum ViewMode {
        /**
         * Ordinals double as spinner positions while print is shown and as the VIEW extra, so this
         * order has to match the entries of R.array.views_array.
         */
        DOCUMENT_VIEW,
        DOCUMENT_INFO_VIEW,
        DOCUMENT_PRINT_VIEW,
        DOCUMENT_SLIDESHOW_VIEW,
        VISUAL_EXPLORER_VIEW
    }
}
