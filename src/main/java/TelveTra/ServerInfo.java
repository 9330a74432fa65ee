/*
 * Holds one name/value pair taken from a server's info string or rules reply.
 */
package TelveTra;

class ServerInfo
{
  String sName;
  String sValue;
}
