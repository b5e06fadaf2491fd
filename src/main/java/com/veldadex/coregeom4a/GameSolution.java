/*
 * Immutable IGameSolution holding a result string with a line-move count and an elementary-move
 * count. The constructor sets them and the getters return them unchanged.
 */
package com.veldadex.coregeom4a;

final class GameSolution
    implements IGameSolution
{
    private final String result;
    private final int lMoves;
    private final int eMoves;

    public GameSolution(String result, int lineMoves, int elementaryMoves)
    {
        this.result = result;
        lMoves = lineMoves;
        eMoves = elementaryMoves;
    }

    @Override
    public String getResult()
    {
        return result;
    }

    @Override
    public int getLMoves()
    {
        return lMoves;
    }

    @Override
    public int getEMoves()
    {
        return eMoves;
    }
}
