/*
 * Loads a JavaHelp HelpSet for a chosen locale from a folder on disk and hands out ActionListeners
 * that show its help. setWorkingHS builds a class loader over the folder and finds the named set
 * for the locale, falling back to English. loadHelpSet then stores the HelpSet and its broker in
 * shared fields, which the getters and the source, focus and tracking factories read. Those
 * factories use m_hs, so a load must succeed before they are called.
 */
package helpUtil;

import java.awt.event.ActionListener;
import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.HashMap;
import java.util.Locale;

import javax.help.CSH;
import javax.help.HelpBroker;
import javax.help.HelpSet;

public class IftHelp extends CSH
{
    public static String MAIN_WINDOW = "javax.help.MainWindow"; // javax.help.MainWindow
    public static String SECONDARY_WINDOW = "javax.help.SecondaryWindow"; // javax.help.SecondaryWindow
    public static String POPUP_WINDOW = "javax.help.Popup"; // javax.help.Popup
    
    boolean loadSucceeded = false;

    String m_lang = "";
      
    URLClassLoader m_cl = null;

    HashMap m_hsMap = new HashMap();
    HashMap m_hbMap = new HashMap();
    HelpSet m_hs = null;
    HelpBroker m_hb = null;

    public IftHelp( )
    {
    }

    /**
     * 언어별 HelpSet 변경 세팅
     */
    public int setWorkingHS(String path, String name, String lang, String country)
    {
        URL helpsetURL = null;
        
        // Reset first so that a failed reload reports false even after an earlier success.
        loadSucceeded = false;

        try {
            URL[] url = new URL[1];
            // URLClassLoader treats a URL only as a folder when it ends in a separator, so one is
            // added: path "/opt/help" becomes "file:/opt/help/".
            if (path.endsWith(File.separator)) {
                url[0] = new URL("file:" + path);
            }
            else {
                url[0] = new URL("file:" + path + File.separatorChar);
            }
            m_cl = new URLClassLoader(url);
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

        helpsetURL = HelpSet.findHelpSet(m_cl, name.trim(), new Locale(lang, country));
        if (helpsetURL == null) {
            // 해당 local에 해당하는 hs가 없으면
            helpsetURL = HelpSet.findHelpSet(m_cl, name.trim(), new Locale("en", ""));
            // Returns 0 here too, the same as on success, so callers must check isLoadSucceeded to
            // tell the two apart.
            if (helpsetURL == null) {
                return 0;
            }
        }

        int result;
        m_lang = lang;
        // Passes on the -1 from loadHelpSet and leaves loadSucceeded false.
        if ((result = loadHelpSet(helpsetURL)) < 0)
            return result;
        
        loadSucceeded = true;
        
        return 0;
    }

    public boolean isLoadSucceeded() {
        return loadSucceeded;
    }
    
    /**
     * Uses the class loader that setWorkingHS built. On failure it returns -1 and keeps the
     * previous m_hs and m_hb.
     */
    public int loadHelpSet(URL helpsetURL) 
    {
        try {
            m_hs = new HelpSet(m_cl, helpsetURL);
        }catch (Exception ee) {
            ee.printStackTrace();
            System.out.println("HelpSet " + ee.getMessage());
            System.out.println("HelpSet URL " + helpsetURL + " not found");
            return -1;
        }
  
        m_hb = m_hs.createHelpBroker();
        
        return 0;
    }

    public HelpSet getHelpSet() {
        return m_hs;
    }

    public HelpBroker getHelpBroker() {
        return m_hb;
    }
    
    public ActionListener DisplayHelpFromSource(String presentationType, String presentationName) throws Exception
    {
    	ActionListener result = null;
    	// Any type other than the three constants falls back to the main window. For example,
    	// "javax.help.Popup" is kept, but "popup" becomes MAIN_WINDOW. A null type throws
    	// NullPointerException from compareTo.
    	if( presentationType.compareTo(MAIN_WINDOW) != 0 && 
    		presentationType.compareTo(SECONDARY_WINDOW) != 0 && 
    		presentationType.compareTo(POPUP_WINDOW) != 0 ) {
    		result = new DisplayHelpFromSource(m_hs, MAIN_WINDOW, presentationName);
    	} else {
    		result = new DisplayHelpFromSource(m_hs, presentationType, presentationName);
    	}
    	return result;
    }
    /**
     * Applies the same fallback rule for presentation types, but the listener shows help for the
     * component that has focus.
     */
    public ActionListener DisplayHelpFromFocus(String presentationType, String presentationName) throws Exception
    {
    	ActionListener result = null;
    	if( presentationType.compareTo(MAIN_WINDOW) != 0 && 
    		presentationType.compareTo(SECONDARY_WINDOW) != 0 && 
    		presentationType.compareTo(POPUP_WINDOW) != 0 ) {
    		result =  new DisplayHelpFromFocus(m_hs, MAIN_WINDOW, presentationName);
    	} else {
    		result =  new DisplayHelpFromFocus(m_hs, presentationType, presentationName);
    	}
    	return result;
    }
    
    public ActionListener  DisplayHelpAfterTracking(String presentationType, String presentationName) throws Exception
    {
    	ActionListener result = null;
    	if( presentationType.compareTo(MAIN_WINDOW) != 0 && 
 		    presentationType.compareTo(SECONDARY_WINDOW) != 0 && 
 		    presentationType.compareTo(POPUP_WINDOW) != 0 ) {
    		result = new DisplayHelpAfterTracking(m_hs, MAIN_WINDOW, presentationName);
    	} else {
    		result = new DisplayHelpAfterTracking(m_hs, presentationType, presentationName);
    	}
    	return result;
    }
    
    /**
     * Uses the given broker instead of m_hs, so it works without a prior setWorkingHS.
     */
    public ActionListener DisplayHelpAfterTracking(HelpBroker hb) throws Exception
    {
    	ActionListener result = null;

		result = new DisplayHelpAfterTracking(hb);
    	
    	return result;
    }
}
