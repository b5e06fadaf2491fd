/*
 * Exposes a solution's result string and two move counts, getLMoves and getEMoves.
 */
package com.veldadex.coregeom4a;

public interface IGameSolution {
	String getResult();
	int getLMoves();
	int getEMoves();
}
