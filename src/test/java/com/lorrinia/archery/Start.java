/*
 * Runs the game up to the main menu and prints the robot's description of it, asserting nothing.
 */
package com.lorrinia.archery;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The start command (README): runs the game until the main menu shows and prints it. */
@RunWith(RobolectricTestRunner.class)
public class Start {
  @Test
  public void toMainMenu() {
    System.out.println(GdxRobo.toMenu().describe());
  }
}
