/*
 * Tutorial steps; each name() string keys its completion record in preferences.
 */
package com.lorrinia.archery;

public enum TutorialStep {
	ToHelp,
	TapArrow,
	TapProp,
	TapGold,
	TeachingShoot,
	UseArrow1,UseArrow2,UseArrow3,UseArrow4,UseArrow5;
}
