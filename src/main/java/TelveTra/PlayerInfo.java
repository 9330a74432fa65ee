/*
 * Holds one player entry parsed from a server reply: its number byte and name.
 */
package TelveTra;

class PlayerInfo
{
  String sName;
  int iNo;
}
