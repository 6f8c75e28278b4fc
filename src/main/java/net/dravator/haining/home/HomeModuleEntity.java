/*
 * Home page entity with a flag that stays true until set() fills the slot.
 */
package net.dravator.haining.home;

import net.dravator.haining.net.entity.HomePageEntity;

public class HomeModuleEntity extends HomePageEntity {

	boolean isBlank = true;
}
