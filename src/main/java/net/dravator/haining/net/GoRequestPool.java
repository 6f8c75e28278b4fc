/*
 * Keeps idle GoRequest objects on a static stack for reuse: get pops and resets one or makes a new
 * one, and put pushes only while five or fewer are held, so at most six are kept.
 */
package net.dravator.haining.net;

import java.util.Stack;

public class GoRequestPool  {
	public static final int MAX_POOL_SIZE = 5;
	private static Stack<GoRequest> pool = new Stack<GoRequest>();
	public static GoRequest get(){
		GoRequest gs;
		if(pool.size()==0){
			gs = new GoRequest();
		} else {
			gs = pool.pop();
			gs.reset();
		}
		return gs;
	}
	public static void put(GoRequest gr){
		if(pool.size()<=MAX_POOL_SIZE){
			pool.push(gr);
		}
	}
}
