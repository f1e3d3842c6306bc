package app.team.adapter

/** A row of a team's page list: member, label, "show more", team header or updated chapter. */
interface TeamItem
