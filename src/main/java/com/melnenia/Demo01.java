package com.melnenia;

import com.velneno.VelneNoComponent;

import java.awt.Image;
import java.util.HashMap;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

/**
 * Shows one chart, loaded from data01.txt, as a static image in a window.
 */
public class Demo01  {
 
    private static void createAndShowGUI() throws Exception {
        //set the title
        JFrame frame = new JFrame("Demo01");
        // pack() below resizes the frame to its contents' preferred size, replacing the size set
        // here.
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.setSize(800, 600);

        // set parameters for the component
        HashMap<String, String> attrs = new HashMap<String, String>();
        attrs.put("width", "600");
        attrs.put("height", "400");
 
        // either data or dataurl property should be set (dataurl here)
        attrs.put("dataurl", "data01.txt");

        // create a component
        VelneNoComponent zc = new VelneNoComponent(attrs);

        // get the image reference from the component
        Image image = zc.getImage();
 
        // create a panel and put the image on the panel
        ImagePanel panel = new ImagePanel();
        panel.setImage(image);
        frame.getContentPane().add(panel);

        // display the result
        frame.pack();
        frame.setVisible(true);
    }
 
    public static void main(String[] args) {
        // create the GUI and show it
        SwingUtilities.invokeLater(new Runnable() {
            public void run() {
                // Any failure, such as a missing data file, is printed and no window is shown.
                try { 
                	createAndShowGUI();
 	            } catch (Exception ex) { ex.printStackTrace(); }
            }
        });
    }
}
