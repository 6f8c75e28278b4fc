/*
 * Empty class with no fields or methods.
 */
package net.dravator.hangning.membercard;

public class MemberInfo { 
	
}
