/*
 * Runs one query against a server on localhost port 27015 through the constructor, then prints
 * every player and name/value pair, both counts, and the value stored under map.
 */
package TelveTra;

public class ServerStatsTest 
{
  public static void main (String[] args )
  {
    ServerStats ss = new ServerStats("localhost", 27015);
    for (int i=0; i<ss.iAnzPlayerInfo; i++)
    {
      System.out.println("Number: " + ss.pi[i].iNo + " Name: " + ss.pi[i].sName);
    }

    for (int i=0; i<ss.iAnzServerInfo; i++)
    {
      System.out.println(ss.si[i].sName + " = " + ss.si[i].sValue);
    }

    System.out.println("AnzPlayers: " + ss.iAnzPlayerInfo);
    System.out.println("AnzCVars: " + ss.iAnzServerInfo);
    System.out.println("Map: " + ss.getValue("map"));

  }
}
