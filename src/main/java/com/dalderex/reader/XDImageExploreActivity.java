/*
 * Full-screen pager over image files, opened either with a file URI or with a path list and index
 * in the intent extras. With a URI, the opened file comes first, followed by the jpg, gif and png
 * files of its parent directory. With extras, the list is used as given and an out-of-range index
 * falls back to 0. One ImageView is inflated per path before the pager adapter is built. Menu
 * actions work on the path at currentIndex: collecting through the move screen, rotating, deleting
 * after a confirm dialog, adding a desktop shortcut, and uploading through a service when logged
 * in. The page listener, built with this activity, is attached only while the screen is resumed.
 * Glide's memory cache is cleared on destroy and on low memory.
 */
package com.dalderex.reader;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.Toast;

import com.analytics.agent.PageTracker;
import com.bumptech.glide.Glide;
import com.belvatix.common.util.ImageFilenameFilter;
import com.belvatix.common.util.ShortcutUtils;
import com.belvatix.a.thumbs.SizeFormat;
import com.belvatix.xd.app.XDApplication;
import com.belvatix.xd.comm.widget.CustomDialog;
import com.belvatix.xd.coredata.AccountInfo;
import com.belvatix.xd.coredata.FileItem;
import com.belvatix.xd.vfs.vdisk.UploadManager;
import com.belvatix.xd.vfs.vdisk.XDVDiskUploadService;
import com.belvatix.xd.view.picture.XDImageExplorView;
import com.lidroid.xutils.ViewUtils;
import com.lidroid.xutils.view.annotation.ViewInject;
import com.ln.wenjianguanli.R;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class XDImageExploreActivity extends AppCompatActivity
{

    @ViewInject(R.id.image_toolbar)
    Toolbar toolbar;
    @ViewInject(R.id.imageexplore_viewpager)
    XDImageExplorView pager;
    List pageViews;
    LayoutInflater inflater;
    ViewPager.OnPageChangeListener pageListener;
    ImagePagerAdapter pagerAdapter;
    ArrayList imagePaths;
    int currentIndex;
    AccountInfo accountInfo;
    private UploadManager uploader;

    public XDImageExploreActivity()
    {
        super();
        imagePaths = new ArrayList();
        // Stays -1 until onCreate picks the starting page.
        currentIndex = -1;
        uploader = null;
        pageListener = new ImagePageListener(this);
    }

    @SuppressLint("InflateParams")
    private void confirmDelete(String imagePath)
    {
        // The dialog cannot be cancelled, so the user must choose. Both button listeners receive
        // the dialog so that they can close it.
        CustomDialog dialog = new CustomDialog(this);
        dialog.setMessage(String.format(getString(R.string.dialog_delete_tip), new Object[] {imagePath}))
                .setPositiveButton(getString(R.string.dialog_sure), new ImageDeleteClickListener(this, imagePath, dialog))
                .setNegativeButton(getString(R.string.dialog_cancle), new DeleteCancelListener(this, dialog))
                .setCancelable(false).show();
    }

    @Override
    @SuppressLint("InflateParams")
    protected void onCreate(Bundle savedInstanceState)
    {
        // Window flags and features are set before super.onCreate and setContentView, which is the
        // order the framework requires.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.xdimageexplore);
        // Fills the @ViewInject fields from the layout, so it has to follow setContentView.
        ViewUtils.inject(this);
        if(toolbar != null)
        {
            toolbar.setTitleTextColor(Color.WHITE);
            toolbar.setTitle("\u56FE\u7247");
            setSupportActionBar(toolbar);
            toolbar.setNavigationIcon(R.drawable.back_btn);
            toolbar.setNavigationOnClickListener(new NavigationClickListener(this));
        }
        // Built here, before any menu is shown, because the upload action asks it for login state.
        uploader = new UploadManager(this, new UploadCallback(this));
        Intent intent = getIntent();
        Uri uri = intent.getData();
        if(uri != null)
        {
            String currentImagePath = uri.getPath();
            imagePaths.add(currentImagePath);
            currentImagePath = SizeFormat.getParentPath(currentImagePath);
            File dir = new File(currentImagePath);
            if(dir.isDirectory())
            {
                // Only file names are returned, so each one is joined to the directory path with
                // "/" below.
                String allImages[] = dir.list(new ImageFilenameFilter(new String[] {
                        "jpg", "gif", "png"
                }, true));
                int i = 0;
                while(i < allImages.length) 
                {
                    imagePaths.add((new StringBuilder(String.valueOf(currentImagePath))).append("/").append(allImages[i]).toString());
                    i++;
                }
            }
        }
        // A screen opened by URI always starts on its first page, the opened image.
        currentIndex = 0;
        if(uri == null)
        {
            imagePaths = getIntent().getStringArrayListExtra("com.belvatix.image.lists");
            currentIndex = getIntent().getIntExtra("com.belvatix.image.index", 0);
            // Example: an index of 5 with three paths is out of range and becomes 0.
            if(imagePaths == null || currentIndex < 0 || currentIndex >= imagePaths.size())
                currentIndex = 0;
        }
        pageViews = new ArrayList();
        inflater = LayoutInflater.from(this);
        // When the extras carry no list, imagePaths is null and the pager never gets an adapter.
        if(imagePaths != null)
        {
            int pathCount = imagePaths.size();
            for(int k = 0; k < pathCount; k++)
            {
                // Inflated with no parent because the pager attaches each view itself.
                ImageView imgView = (ImageView)inflater.inflate(R.layout.picture_item, null);
                pageViews.add(imgView);
            }

            pagerAdapter = new ImagePagerAdapter(this);
            pager.setAdapter(pagerAdapter);
            pager.setCurrentItem(currentIndex);
            return;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        getMenuInflater().inflate(R.menu.xdimage, menu);
        return true;
    }

    @Override
    @SuppressLint("UseSparseArrays")
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // currentIndex must point into imagePaths. Every menu action works on that path, so a
        // screen opened with no images has nothing for them to act on.
        if(imagePaths == null || imagePaths.isEmpty())
            return true;
        String currentImagePath = (String)imagePaths.get(currentIndex);
        int id = item.getItemId();
        if(id == R.id.image_menu_item_collection)
        {
            Intent intent = new Intent(this, XDMoveToActivity.class);
            intent.setAction("com.belvatix.xd.action.collect_as");
            try
            {
                HashMap fileMap = new HashMap();
                FileItem fi = new FileItem(new File(currentImagePath));
                // Hands the selection to the move screen through the application object, keyed by
                // position 0. If the FileItem can't be built, the move screen is not opened.
                fileMap.put(Integer.valueOf(0), fi);
                ((XDApplication)getApplicationContext()).operationData = fileMap;
                // Request code 1 identifies the collect action.
                startActivityForResult(intent, 1);
            }
            catch(FileNotFoundException e)
            {
                e.printStackTrace();
            }
        }
        else if(id == R.id.image_menu_item_roate)
            pagerAdapter.rotatePage(currentIndex);
        else if(id == R.id.image_menu_item_delete)
            confirmDelete(currentImagePath);
        else if(id == R.id.image_menu_item_desktop)
        {
            ShortcutUtils.addToDesktop(this, currentImagePath);
            // The confirmation toast shows whether or not the shortcut was actually added.
            Toast.makeText(getApplicationContext(), "\u6210\u529F\u6DFB\u52A0\u5230\u684C\u9762", Toast.LENGTH_SHORT).show();
        }
        else if(id == R.id.image_menu_item_upload)
        {
            if(uploader.isLoggedIn())
            {
                ArrayList list = new ArrayList();
                // Uploads only the current image, passed to the upload service as a one-path
                // "paths" list.
                list.add(imagePaths.get(currentIndex));
                if(list != null)
                {
                    Intent uploadService = new Intent(this, XDVDiskUploadService.class);
                    uploadService.putStringArrayListExtra("paths", list);
                    startService(uploadService);
                }
            } else
            {
                // When not logged in, a reminder dialog is shown and its confirm button is handled
                // by UploadClickListener.
                CustomDialog dialog = new CustomDialog(this);
                dialog.setMessage(getString(R.string.str_reminder_not_login))
                    .setPositiveButton(getString(R.string.dialog_sure), new UploadClickListener(this, dialog)).show();
            }
        }
        return true;
    }

    @Override
    protected void onPause()
    {
        PageTracker.onPause(this);
        // Removing the listener here and adding it in onResume keeps exactly one registration
        // while visible, so page callbacks are not repeated after resuming.
        pager.removeOnPageChangeListener(pageListener);
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        PageTracker.onResume(this);
        pager.addOnPageChangeListener(pageListener);
        super.onResume();
    }

    @Override
    protected void onDestroy()
    {
        // Drops Glide's in-memory bitmaps so the images decoded for this screen can be reclaimed.
        Glide.get(this).clearMemory();
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        switch(keyCode)
        {
        case KeyEvent.KEYCODE_MENU:
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onLowMemory()
    {
        Glide.get(this).clearMemory();
        super.onLowMemory();
    }
}
