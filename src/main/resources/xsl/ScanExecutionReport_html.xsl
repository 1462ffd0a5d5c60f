<?xml version="1.0" encoding="UTF-8"?>
<!-- The summary of a scan run as an HTML page: status, end time and the count of events by level. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="html" encoding="UTF-8"/>
  <xsl:param name="jobStatus" select="'UNKNOWN'"/>
  <xsl:param name="jobEndTime" select="'not ended'"/>

  <xsl:template match="/events">
    <html>
      <head><title>Scan summary: <xsl:value-of select="@job"/></title></head>
      <body>
        <h1>Scan summary: <xsl:value-of select="@job"/></h1>
        <p>Run: <xsl:value-of select="@run"/></p>
        <p>Status: <xsl:value-of select="$jobStatus"/></p>
        <p>End time: <xsl:value-of select="$jobEndTime"/></p>
        <table border="1">
          <tr><th>Level</th><th>Events</th></tr>
          <xsl:for-each select="event[not(@level = preceding-sibling::event/@level)]">
            <tr><td><xsl:value-of select="@level"/></td><td><xsl:value-of select="count(../event[@level = current()/@level])"/></td></tr>
          </xsl:for-each>
          <tr><td>All</td><td><xsl:value-of select="count(event)"/></td></tr>
        </table>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
