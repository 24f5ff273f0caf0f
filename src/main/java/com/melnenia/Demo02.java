package com.melnenia;

import com.velneno.VelneNoComponent;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.HashMap;

import javax.swing.BorderFactory;
import javax.swing.ImageIcon;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

/**
 * A combo box of 744 data URLs; choosing one renders that chart into the label below.
 */
public class Demo02 extends JPanel
	                  implements ActionListener {
	 
	private static final long serialVersionUID = 1L;
	JLabel picture;

	public Demo02() {
        super(new BorderLayout());

 		// Ids run 0 to 743, one URL each.
 		String[] sources = new String[744];
 	    for(int i=0;i<sources.length;i++){
 	    	sources[i] = "http://203.0.113.16/tool/json.php?id=" + i;	
 	    }

        JComboBox combo = new JComboBox(sources);
        combo.setSelectedIndex(0);
        // The listener is added after the initial selection, so the first chart is drawn by the
        // explicit updateLabel call below rather than by an event.
        combo.addActionListener(this);
 
        picture = new JLabel();
        picture.setFont(picture.getFont().deriveFont(Font.ITALIC));
        picture.setHorizontalAlignment(JLabel.CENTER);

        // picture must already exist here, since updateLabel sets its icon.
        updateLabel(sources[combo.getSelectedIndex()]);
        
        picture.setBorder(BorderFactory.createEmptyBorder(10,0,0,0));
        // 800x600 matches the render size used in updateLabel.
        picture.setPreferredSize(new Dimension(800, 600));
        add(combo, BorderLayout.PAGE_START);
        add(picture, BorderLayout.PAGE_END);
        setBorder(BorderFactory.createEmptyBorder(20,20,20,20));
	}
 
    public void actionPerformed(ActionEvent e) {
        JComboBox cb = (JComboBox)e.getSource();
        String source = (String)cb.getSelectedItem();
        updateLabel(source);
    }
	 
	/**
	 * Renders on the calling thread, the event thread here, so the window stalls while the URL
	 * loads; on failure the label shows the error in place of the chart.
	 */
	protected void updateLabel(String source) {
        try {
        	// set parameters for the component
            HashMap<String, String> attrs = new HashMap<String, String>();
            attrs.put("width", "800");
            attrs.put("height", "600");

            // either data or dataurl property should be set (dataurl here)
            attrs.put("dataurl", source);

            // create a component
            VelneNoComponent zc = new VelneNoComponent(attrs);

            // get the image reference from the component
            Image image = zc.getImage();

            ImageIcon icon = new ImageIcon(image);
            picture.setIcon(icon);
            picture.setText(null);
        } catch (Exception ex) {
            picture.setIcon(null);
            picture.setText(ex.getMessage());
        }
    }

    private static void createAndShowGUI() {
        //Create and set up the window.
        JFrame frame = new JFrame("Demo02");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
 
        //Create and set up the content pane.
        JComponent newContentPane = new Demo02();
        newContentPane.setOpaque(true); //content panes must be opaque
        frame.setContentPane(newContentPane);
 
        //Display the window.
        frame.pack();
        frame.setVisible(true);
    }
	 
    public static void main(String[] args) {
        //Schedule a job for the event-dispatching thread:
        //creating and showing this application's GUI.
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                createAndShowGUI();
            }
        });
    }
}
