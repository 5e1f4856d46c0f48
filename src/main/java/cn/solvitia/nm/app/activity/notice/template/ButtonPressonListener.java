package cn.solvitia.nm.app.activity.notice.template;

/**

	This interface defines a listener for button press actions.

 **/

public interface ButtonPressonListener
{
    /**
     * Receives the chosen template's text and its message id.
     */
    public void onPress(String content,String id);
}
