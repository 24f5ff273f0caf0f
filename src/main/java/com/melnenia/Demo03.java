/*
 * Starts ten chart threads and returns without waiting for them.
 */
package com.melnenia;

public class Demo03 {
 
    public static void main(String[] args) {
        int charts = 10;
        String[] types = {"line","area","bar","hbar","pie"};
        Thread[] threads = new Thread[charts];
 
        for(int i = 0; i<charts; i++) {
        	// Types cycle twice through the five; nodes range from 4 to 9.
        	threads[i] = new Chart(i,types[i % types.length],4 + (int)(6*Math.random()));
        	threads[i]. start();
        }
        System.out.println("main() ending...");
    }
}
