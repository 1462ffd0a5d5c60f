<?xml version="1.0" encoding="UTF-8"?>
<!-- The whole log of a job run as an HTML page: status, end time, then a table of every event. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="jobStatus" select="'UNKNOWN'"/>
  <xsl:param name="jobEndTime" select="'not ended'"/>

  <xsl:template match="/events">
    <html>
      <head><title>Job log: <xsl:value-of select="@job"/></title></head>
      <body>
        <h1>Job log: <xsl:value-of select="@job"/></h1>
        <p>Run: <xsl:value-of select="@run"/></p>
        <p>Status: <xsl:value-of select="$jobStatus"/></p>
        <p>End time: <xsl:value-of select="$jobEndTime"/></p>
        <table border="1">
          <tr><th>Time</th><th>Level</th><th>Event</th></tr>
          <xsl:for-each select="event">
            <tr><td><xsl:value-of select="@time"/></td><td><xsl:value-of select="@level"/></td><td><xsl:value-of select="."/></td></tr>
          </xsl:for-each>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
