/*
 * Hosts the Cocos2d-x GL view in a full-screen frame layout and forwards each lifecycle event,
 * back press and activity result to the plugins through the VPlayHelper singleton. App keeps the
 * GL surface view rather than the activity, so every method reaches it through
 * App.getSurfaceView(). Resuming the view and plugins needs both onResume and window focus;
 * mPaused and mWindowFocus make that resume run once per pause, from whichever of the two events
 * comes last.
 */
package net.brineza;

import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import net.brineza.helper.App;
import net.brineza.helper.VPlayHelper;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxEditText;
import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

/**
 * The main Cocos2d Activity
 */
public class VPlayMainActivity extends Cocos2dxActivity {

    private FrameLayout layout;
    /**
     * Last value seen by onWindowFocusChanged; it is false until the window first gains focus, so
     * onResume alone does not resume the view.
     */
    private boolean mWindowFocus;
    // Whether the GL view and plugins wait for a resume: true until the first one and after each pause.
    private boolean mPaused = true;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        VPlayHelper.getInstance().notifyPluginsActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() {
        // Plugins are told before the base class handles the back press, which may finish the
        // activity.
        VPlayHelper.getInstance().notifyPluginsBackPressed();
		super.onBackPressed();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String packageName = getApplication().getPackageName();
        super.setPackageName(packageName);
        layout = new FrameLayout(this);
        ViewGroup.LayoutParams framelayout_params =
            new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(framelayout_params);
        setContentView(layout);
        // The edit text is added before the surface view, so in the frame layout it sits beneath
        // the GL view; setTextField below links the two.
        Cocos2dxEditText edittext = new Cocos2dxEditText(this);
        edittext.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.WRAP_CONTENT));
        edittext.setBackgroundDrawable(null);
        layout.addView(edittext);
        // The GL view is created only when App holds none, so a view App already holds is reused
        // rather than replaced.
        if(App.getSurfaceView()==null){
        	App.setSurfaceView(new Cocos2dxGLSurfaceView(this));
        	App.getSurfaceView().setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,ViewGroup.LayoutParams.FILL_PARENT));
        }
        layout.addView(App.getSurfaceView());
        App.getSurfaceView().setTextField(edittext);
        App.getSurfaceView().setKeepScreenOn(true);
		VPlayHelper.getInstance().setCurrentActivity(this);
        VPlayHelper.getInstance().setCurrentGlView(App.getSurfaceView());
        VPlayHelper.getInstance().notifyPluginsCreate(savedInstanceState);
	}

	@Override
	protected void onDestroy() {
        // Detaches the shared GL view from this layout so it has no parent when a later layout
        // adds it again, since Android throws if a view that has a parent is added.
        layout.removeView(App.getSurfaceView());
        super.onDestroy();
        VPlayHelper.getInstance().notifyPluginsDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
		mPaused = true;
    	App.getSurfaceView().onPause();
        VPlayHelper.getInstance().notifyPluginsPause();
	}	

    @Override
    protected void onResume() {
        super.onResume();
    	// Without window focus the resume is left to onWindowFocusChanged, which runs it once
    	// focus arrives while mPaused is still true.
    	if(mWindowFocus){
    		mPaused = false;
    		App.getSurfaceView().onResume();
	        VPlayHelper.getInstance().notifyPluginsResume();
    	}
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        VPlayHelper.getInstance().notifyPluginsSaveInstanceState(outState);
    }
    
    @Override
    protected void onStart() {
        super.onStart();
        VPlayHelper.getInstance().notifyPluginsStart();
    }
    
    @Override
    protected void onStop() {
        super.onStop();
        VPlayHelper.getInstance().notifyPluginsStop();
    }
    
    @Override  
    public void onWindowFocusChanged(boolean hasFocus) {                            
        super.onWindowFocusChanged(hasFocus);
        mWindowFocus = hasFocus;
        // Resumes the view and plugins when focus arrives after onResume; focus that comes back
        // without a pause, as when a dialog closes, finds them running already.
        if(hasFocus && mPaused){
        	mPaused = false;
        	App.getSurfaceView().onResume();
            VPlayHelper.getInstance().notifyPluginsResume();
        }
    }

    /**
     * Loads the base native libraries in this fixed order; MainActivity calls it from its static
     * initializer before loading its plugin and game libraries.
     */
    protected static void loadVPlayLibraries() {
        System.loadLibrary("QtCore");
        System.loadLibrary("QtScript");
        System.loadLibrary("QtNetwork");
        System.loadLibrary("QtSql");
        System.loadLibrary("QtXml");
        System.loadLibrary("QtXmlPatterns");
        System.loadLibrary("QtGui");
        System.loadLibrary("QtDeclarative");
        System.loadLibrary("QtOpenGL");
        System.loadLibrary("Cocos2dx");
        System.loadLibrary("android-9");
        System.loadLibrary("VPlay");
    }
}
