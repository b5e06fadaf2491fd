package com.veldadex.coregeom4a;

/**
 * Immutable solution result. All values are fixed in the constructor.
 */
final class GameSolution
    implements IGameSolution
{
    private final String result;
    private final int lMoves;
    private final int eMoves;

    public GameSolution(String res, int lM, int eM)
    {
        result = res;
        lMoves = lM;
        eMoves = eM;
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
